/*
 * Checks where the splash screen sends each start. It goes to login with no signed-in user, to the
 * main screen once the user's email is found in Firebase or in local storage, and nowhere while
 * there is no network. It also checks that notification extras are copied into NotificationMap,
 * and that a signed-in user whose email cannot be found is signed out with an error toast.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.Storage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestCase {

    /**
     * Builds and sets up the splash screen with the given intent, where null means a plain launch,
     * and idles before returning.
     */
    private static SplashActivity splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    /**
     * Gives the class name of the next activity the screen started, or null when it started none.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void routesNewUserToLoginAndSignedInUserToMain() {
        // No user is signed in, so the splash goes to login and closes.
        SplashActivity s = splash(null);
        assertEquals(LoginActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());

        // The splash finds the email under Emails/<uid>, so writing it there lets the signed-in
        // user through to the main screen. The email then sits in both Storage and Database, and a
        // non-empty id token has been saved.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ayse@example.com", "sifre");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("Emails").child(uid).setValue("ayse@example.com");
        s = splash(null);
        assertEquals(MainActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());
        assertEquals("ayse@example.com", Storage.getEmail(s));
        assertEquals("ayse@example.com", Database.getInstance().getEmail());
        assertFalse(Storage.getIdToken(s).isEmpty());
    }

    @Test
    public void notificationExtrasAreCopiedAndAPlainStartClearsThem() {
        // The four extras land in NotificationMap, with questionId stored as qid.
        splash(new Intent().putExtra("questionId", "42").putExtra("cat", "Anatomi")
                .putExtra("mainCat", "2").putExtra("subjectId", "7"));
        assertEquals("42", NotificationMap.get("qid"));
        assertEquals("Anatomi", NotificationMap.get("cat"));
        assertEquals("2", NotificationMap.get("mainCat"));
        assertEquals("7", NotificationMap.get("subjectId"));

        // This intent carries cat but no questionId, and it leaves all four keys null, cat
        // included, so the values of the previous start do not linger.
        splash(new Intent().putExtra("cat", "Anatomi"));
        for (String key : new String[]{"qid", "cat", "mainCat", "subjectId"}) assertNull(NotificationMap.get(key));
    }

    @Test
    public void signedInUserWithoutEmailIsSignedOutAndCachedEmailSkipsTheLookup() {
        // The user is signed in, but no email is found under Emails or cached. The user is signed
        // out, an error toast shows and login opens.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("veli@example.com", "sifre");
        SplashActivity s = splash(null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(s.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());

        // Same user again, now with the email cached in Storage. The main screen opens, the user
        // stays signed in and Database gets the cached email.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("veli@example.com", "sifre");
        Storage.setEmail(s, "veli@example.com");
        s = splash(null);
        assertEquals(MainActivity.class.getName(), next(s));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        assertEquals("veli@example.com", Database.getInstance().getEmail());
    }

    @Test
    public void noNetworkAsksToRetryOrQuit() {
        // The current network is kept so it can be restored later. A null active network makes the
        // splash treat the device as offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity s = splash(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so only its buttons dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("İnternet Bağlatınız Yok!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertNull(next(s));

        // The positive button retries. The device is still offline, so a new dialog replaces the
        // old one and nothing starts.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertNull(next(s));

        // With the network back, a retry goes on to login, since no user is signed in.
        shadowOf(cm).setActiveNetworkInfo(network);
        ((AlertDialog) again).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), next(s));
        assertTrue(s.isFinishing());

        // Offline again, the negative button quits: the screen finishes without starting anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        s = splash(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(s.isFinishing());
        assertNull(next(s));
    }
}
