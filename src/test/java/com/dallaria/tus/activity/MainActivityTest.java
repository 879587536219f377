/*
 * Checks what MainActivity does on start and through its buttons. A signed-in start seeds the
 * user's record in the realtime database. The category buttons set StaticData.CAT_TYPE before
 * opening their screen, and the favourites button loads every saved question into QuizActivity's
 * static lists. Data waiting in NotificationMap sends the start straight to QuizStartActivity. A
 * start without a Firebase user clears the stored email and goes to login.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.storage.SQLDatabaseHelper;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    /**
     * The user is signed in through an activity that is only created, so the instance set up next
     * sees a user from its first onCreate.
     */
    private MainActivity signedInMain() {
        signIn(Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void seedsTheUserAndOpensTheChosenScreens() {
        MainActivity main = signedInMain();
        // Lets up to 400 ms of delayed work run before the user record is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A new record has six fields: five counters at 0 and KlinikSorular set to false.
        Map<?, ?> user = (Map<?, ?>) dbValue("Users/YWxpQGV4YW1wbGUuY29t");
        assertEquals(6, user.size());
        for (String key : new String[]{"Gems", "Points", "Record", "RightAnswers", "WrongAnswers"}) assertEquals(0L, user.get(key));
        assertEquals(false, user.get("KlinikSorular"));

        assertEquals(TemelCategoryActivity.class.getName(), click(main, R.id.btn_TemelSorular).getComponent().getClassName());
        assertEquals(1, StaticData.CAT_TYPE);
        assertEquals(KlinikCategoryActivity.class.getName(), click(main, R.id.btn_KlinikSpot).getComponent().getClassName());
        assertEquals(2, StaticData.CAT_TYPE);

        // Favourites from two categories; the menu loads both (size 2), not one category.
        SQLDatabaseHelper db = new SQLDatabaseHelper(main);
        db.insertTable("favoritequestions", "Anatomi", "5", "{\"QuesitonId\":\"5\",\"Question\":\"S5\"}");
        db.insertTable("favoritequestions", "Dahiliye", "9", "{\"QuesitonId\":\"9\",\"Question\":\"S9\"}");
        db.closeDB();
        assertEquals(QuizActivity.class.getName(), click(main, R.id.btn_FavoriSorular).getComponent().getClassName());
        assertTrue(QuizActivity.isFavoriteScreen);
        assertEquals(2, QuizActivity.mQuestionsList.size());
        // The two lists are equal but are distinct objects, so adding to or removing from one does
        // not change the other.
        assertEquals(QuizActivity.mQuestionsList, QuizActivity.favQuestionsList);
        assertNotSame(QuizActivity.mQuestionsList, QuizActivity.favQuestionsList);
        assertFalse(main.isFinishing());
    }

    @Test
    public void notificationGoesStraightToItsQuestionOrSpot() {
        NotificationMap.put("qid", "42");
        NotificationMap.put("mainCat", "1");
        NotificationMap.put("cat", "Anatomi");
        Intent start = shadowOf(signedInMain()).getNextStartedActivity();
        assertEquals(QuizStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("Anatomi", start.getStringExtra("KEY_TYPE"));
        assertEquals(1, StaticData.CAT_TYPE);

        NotificationMap.put("mainCat", "2");
        NotificationMap.put("subjectId", "7");
        // No new sign-in is needed, because the Firebase user from signedInMain is still present.
        start = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(QuizStartActivity.class.getName(), start.getComponent().getClassName());
        assertFalse(start.hasExtra("KEY_TYPE"));
        assertEquals(2, StaticData.CAT_TYPE);
        assertEquals(7, StaticData.SUB_ID);

        NotificationMap.put("mainCat", "x");
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        assertNull(NotificationMap.get("qid"));
    }

    @Test
    public void nobodySignedInGoesToLoginAndAUserSignedInSinceStays() {
        // Only created, so the email can be stored before the next instance runs onCreate. That
        // stored email alone does not count: the start goes to LoginActivity, finishes and clears
        // the email to "".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Storage.setEmail(main, "eski@example.com");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", Storage.getEmail(main));

        Storage.setEmail(main, "ali@example.com");
        // Once Firebase has a user, MainActivity stays open, starts nothing and keeps the stored
        // email.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ali@example.com", "sifre");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals("ali@example.com", Storage.getEmail(main));
    }
}
