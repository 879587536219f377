/*
 * Checks LoginActivity's form. A whitespace-only email or an empty password gives the bos_alan
 * toast, with no Firebase user and no next screen. A valid sign-in trims the email and records it
 * in the realtime database and in Storage. It then opens MainActivity and finishes the login
 * screen.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.Storage;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * Fills both fields and taps login. idle then lets the sign-in callbacks finish before
     * anything is asserted.
     */
    private static void signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_Email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_Password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        idle();
    }

    @Test
    public void emptyFieldIsRefusedAndSignInRecordsTheUserAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen is reused, so the toasts are reset each pass and the latest toast must
        // belong to this attempt.
        for (String[] fields : new String[][]{{"  ", "sifre"}, {"ali@example.com", ""}}) {
            ShadowToast.reset();
            signIn(login, fields[0], fields[1]);
            assertEquals(login.getString(R.string.bos_alan), ShadowToast.getTextOfLatestToast());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        signIn(login, " ali@example.com ", "sifre");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("ali@example.com", dbValue("Emails/" + uid));
        // This same encoded string keys the user record under Users/ in MainActivityTest.
        assertEquals("YWxpQGV4YW1wbGUuY29t", dbValue("EncodedEmails/" + uid));
        assertFalse(Storage.getIdToken(login).isEmpty());
        assertEquals("ali@example.com", Storage.getEmail(login));
        assertEquals("ali@example.com", Database.getInstance().getEmail());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
