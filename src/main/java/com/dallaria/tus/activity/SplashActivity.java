/*
 * Routes the app at launch: when online it refreshes the signed-in Firebase user's ID token,
 * resolves their e-mail from local storage or the database's Emails node, then starts MainActivity
 * or LoginActivity and finishes itself. Before that, onCreate matches the "all" topic subscription
 * to the stored notification setting and copies notification extras into NotificationMap, or
 * clears them. Every failure path signs the user out, clears the stored e-mail and sends them to
 * LoginActivity. When offline, a dialog lets the user retry runTask or close the activity.
 */
package com.dallaria.tus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.dallaria.tus.R;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Connectivity;
import com.dallaria.tus.util.Dialogs;
import com.dallaria.tus.util.FirebaseConfigUtil;
import com.dallaria.tus.util.TypefaceUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // if set by user, subscribe to Firebase `all` topic
        TypefaceUtil.overrideFont(this);
        // Process-wide compat switch that lets vector drawables be loaded from resources on older
        // platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs on every launch, so a changed notification setting takes effect at the next start;
        // the task result is only printed and does not delay navigation.
        if (Storage.getNotificationsEnabled(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            System.out.println("TASK_SUCCESS:" +task.isSuccessful());
                        }
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("all")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            System.out.println("TASK_SUCCESS:" +task.isSuccessful());
                        }
                    });
        }
        // The presence of questionId alone decides the branch; the other three extras are stored
        // exactly as read, so each may be null.
        if(getIntent().getStringExtra("questionId") != null) {
            String mainCat = getIntent().getStringExtra("mainCat");
            String cat = getIntent().getStringExtra("cat");
            String questionId = getIntent().getStringExtra("questionId");
            String subjectId = getIntent().getStringExtra("subjectId");
            NotificationMap.put("qid", questionId);
            NotificationMap.put("cat", cat);
            NotificationMap.put("mainCat", mainCat);
            NotificationMap.put("subjectId", subjectId);
        }else {
            // Clears all four keys so a normal launch does not carry over the target of an earlier
            // notification.
            NotificationMap.remove("qid");
            NotificationMap.remove("cat");
            NotificationMap.remove("mainCat");
            NotificationMap.remove("subjectId");
        }
        runTask();
    }

    /**
     * Chooses the next screen. With no current user it goes straight to login. Otherwise it waits
     * for the token refresh and, if needed, the e-mail lookup before navigating. All navigation
     * happens inside asynchronous callbacks.
     */
    public void runTask() {
        if (Connectivity.isConnected(this)) {

            // The fetch is only started here; nothing below waits for it.
            FirebaseConfigUtil.getInstance().fetchConfigValues();

            final FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
            if (u != null) {
                // Passing true forces a fresh token from the server instead of a cached one, so an
                // account whose token can no longer be issued reaches the failure branch below.
                u.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {

                            // valid token, update token for App startup
                            String idToken = task.getResult().getToken();
                            Database.getInstance().logoutDB();
                            Database.getInstance().setIdToken(SplashActivity.this, idToken);

                            // look for registered e-mail address
                            DatabaseReference eRef = Database.getInstance().mReference.child("Emails").child(u.getUid());

                            // A stored e-mail skips the database read entirely; both null and the
                            // empty string count as not stored.
                            String userEmail = Storage.getEmail(SplashActivity.this);

                            if (userEmail == null || userEmail.isEmpty()) {
                                // Reads the node once and does not keep listening, so exactly one
                                // of the two callbacks below navigates.
                                eRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // A missing node gives null, which leads to the sign-out
                                        // branch.
                                        String email = (String) dataSnapshot.getValue();

                                        if (email != null) {
                                            // login success, start main activity
                                            Database.getInstance().setUserReference(email);
                                            // Storing the e-mail here means the next launch takes
                                            // the shortcut in the else branch further down.
                                            Storage.setEmail(SplashActivity.this, email);
                                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                            finish();
                                        } else {
                                            // unauthorized action, error
                                            Database.getInstance().logoutDB();
                                            // A user with a valid token but no e-mail entry is
                                            // treated as unauthorized: signed out and the stored
                                            // e-mail cleared, so the next launch also starts at
                                            // login.
                                            FirebaseAuth.getInstance().signOut();
                                            Storage.setEmail(SplashActivity.this, null);
                                            Dialogs.showToast(SplashActivity.this, R.string.error);
                                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // db connection error, login
                                        Database.getInstance().logoutDB();
                                        // A read error is handled exactly like a missing e-mail,
                                        // so a database problem forces a new login instead of
                                        // leaving the user on the splash screen.
                                        FirebaseAuth.getInstance().signOut();
                                        Storage.setEmail(SplashActivity.this, null);
                                        Dialogs.showToast(SplashActivity.this, R.string.error);
                                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                        finish();
                                    }
                                });
                            } else {
                                // Uses the stored e-mail without checking it against the Emails
                                // node.
                                Database.getInstance().setUserReference(userEmail);
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                        } else {
                            // unauthorized action, error
                            Database.getInstance().logoutDB();
                            // Token refresh failed, for example on a network error during the
                            // call, and the user is still signed out and sent to login.
                            FirebaseAuth.getInstance().signOut();
                            Storage.setEmail(SplashActivity.this, null);
                            Dialogs.showToast(SplashActivity.this, R.string.error);
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
            } else {
                // new or fresh session
                Storage.setEmail(this, null);
                // With no signed-in user, the stored e-mail was cleared just above so it cannot be
                // reused for whoever logs in next.
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

        } else {
            // no Internet

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot close the dialog and leave the
            // splash screen with no route forward.
            builder.setCancelable(false);
            builder.setTitle("İnternet Bağlatınız Yok!");
            builder.setPositiveButton("Tekrar Dene", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Calls runTask again, which checks connectivity anew; if still offline, a
                    // fresh dialog appears, and this repeats until a connection exists or the user
                    // exits.
                    runTask();
                }
            });
            builder.setNegativeButton("Çıkış", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closes the activity without starting another one.
                    finish();
                }
            });
            builder.create().show();
        }
    }

}
