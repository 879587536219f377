package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.storage.Storage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {

    private String startedFromSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void routesNewUserToLoginAndSignedInUserToMain() {
        assertEquals(LoginActivity.class.getName(), startedFromSplash());

        FirebaseAuth.getInstance().signInWithEmailAndPassword("ayse@example.com", "sifre");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("Emails").child(uid).setValue("ayse@example.com");
        assertEquals(MainActivity.class.getName(), startedFromSplash());
    }
}
