/*
 * Signs a user in with Firebase Auth and fetches a fresh ID token before leaving the screen.
 * signIn checks the fields, shows a progress dialog, then chains two asynchronous tasks: the
 * sign-in, then getIdToken on the signed-in user. The dialog is hidden on every path that ends a
 * task. Only when both tasks succeed are the token, the user reference and the e-mail stored and
 * MainActivity started.
 */
package com.dallaria.tus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallaria.tus.R;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Dialogs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

/**
 * Sign-in with e-mail and password; a signed-in user goes on to MainActivity as from the splash
 * screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; signIn reads their current text on each tap.
     */
    private EditText mEmail, mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.txt_ActivityTitle)).setText("GİRİŞ");

        mEmail = findViewById(R.id.edt_Email);
        mPassword = findViewById(R.id.edt_Password);
        findViewById(R.id.btn_Login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Only the e-mail is trimmed, so spaces in the password count. It is final because both
        // callbacks use it.
        final String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Nothing is sent and no dialog is shown when either field is empty.
        if (email.isEmpty() || password.isEmpty()) {
            Dialogs.showToast(this, R.string.bos_alan);
            return;
        }
        // The dialog is not cancelable, so the login button can't be tapped again until a callback
        // hides it.
        Dialogs.showProgressDialog(this);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Sign-in failure ends here with a generic error, before any database
                        // write.
                        if (!task.isSuccessful()) {
                            Dialogs.hideProgressDialog();
                            Dialogs.showToast(LoginActivity.this, R.string.error);
                            return;
                        }
                        // Records Emails/uid and EncodedEmails/uid for this user.
                        Database.getInstance().setEMail(email);
                        // Passing true forces a new token from the server. setEMail has already
                        // run, so its write happens even if this step fails.
                        task.getResult().getUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                Dialogs.hideProgressDialog();
                                if (task.isSuccessful()) {
                                    // The token is stored before MainActivity starts, as each TUS
                                    // API call carries it.
                                    Database.getInstance().setIdToken(LoginActivity.this, task.getResult().getToken());
                                    Database.getInstance().setUserReference(email);
                                    Storage.setEmail(LoginActivity.this, email);
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    // Finishing removes the login screen, so Back from the menu
                                    // does not return to it.
                                    finish();
                                } else {
                                    Dialogs.showToast(LoginActivity.this, R.string.error);
                                }
                            }
                        });
                    }
                });
    }
}
