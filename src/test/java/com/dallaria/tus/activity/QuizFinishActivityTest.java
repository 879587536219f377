/*
 * Runs the quiz finish screen twice for one signed-in user. Each run shows the result passed in
 * its intent and adds it to the stored and in-memory counters. The record rises only when the new
 * score beats it, and the close button ends the screen.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuizFinishActivityTest extends AppTestCase {

    /**
     * Builds and sets up the screen with the three extras it reads, then idles before the caller
     * checks anything.
     */
    private QuizFinishActivity finish(int points, int right, int wrong) {
        Intent intent = new Intent().putExtra("QuizPoints", points).putExtra("RightAnswers", right).putExtra("WrongAnswers", wrong);
        QuizFinishActivity activity = Robolectric.buildActivity(QuizFinishActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void resultIsShownAddedToTheCountersAndStoredThenClosed() {
        signIn(Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
        User.points = 10;
        User.rightAnswers = 10;
        User.wrongAnswers = 4;
        User.record = 5;
        // With the counters set above, extras 7, 7 and 2 give points 10 + 7 = 17, right answers 10
        // + 7 = 17 and wrong answers 4 + 2 = 6. The record becomes 7 because 7 beats the old 5.
        QuizFinishActivity result = finish(7, 7, 2);
        assertEquals("Puan: 7", text(result, R.id.txt_QuizPoints));
        assertEquals("Doğru: 7", text(result, R.id.txt_RightAnswers));
        assertEquals("Yanlış: 2", text(result, R.id.txt_WrongAnswers));
        String user = "Users/" + Database.getInstance().getEncodedMail("ali@example.com") + "/";
        assertEquals(17L, dbValue(user + "Points"));
        assertEquals(17L, dbValue(user + "RightAnswers"));
        assertEquals(6L, dbValue(user + "WrongAnswers"));
        assertEquals(7L, dbValue(user + "Record"));
        assertEquals(17, User.points);
        result.findViewById(R.id.btn_Close).performClick();
        assertTrue(result.isFinishing());

        // A second, weaker run still adds its points, 17 + 3 = 20. Its score of 3 is below the
        // record 7, so the record stays 7 in both the database and User.
        finish(3, 3, 0);
        assertEquals(20L, dbValue(user + "Points"));
        assertEquals(7L, dbValue(user + "Record"));
        assertEquals(7, User.record);
    }
}
