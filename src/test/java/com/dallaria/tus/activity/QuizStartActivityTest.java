/*
 * Checks the two paths of the loading screen. With a KEY_TYPE extra it downloads that category's
 * questions for the quiz; without one it downloads the spots of StaticData.SUB_ID for the flash
 * cards. Each case waits for the screen to finish itself, then checks the lists it filled and the
 * activity it started. Empty or unreadable spot answers must end with a toast and no next screen.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.StaticData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class QuizStartActivityTest extends AppTestCase {

    @Test
    public void temelQuestionsAreDownloadedAndOpenTheQuiz() throws Exception {
        // Three questions, of which id 2 is inactive, so only two may reach the quiz list.
        api.put("/questions/Anatomi", "[{\"id\":1,\"question\":\"S1\",\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correctAnswer\":\"e\",\"period\":\"Nisan 2017\",\"active\":true},"
                + "{\"id\":2,\"question\":\"S2\",\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correctAnswer\":\"e\",\"period\":\"Nisan 2018\",\"active\":false},"
                + "{\"id\":3,\"question\":\"S3\",\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correctAnswer\":\"e\",\"period\":\"Nisan 2018\",\"active\":true}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        signIn(main, "ali@example.com");
        Intent intent = new Intent().putExtra("KEY_TYPE", "Anatomi");
        QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class, intent).setup().get();
        // The download ends asynchronously, and the screen finishes only after starting the next
        // one, so finishing marks the point where its results can be checked.
        waitUntil(start::isFinishing);
        assertEquals("Anatomi", StaticData.QUIZ_CAT);
        // Two, not three, because the inactive question is dropped.
        assertEquals(2, QuizActivity.mQuestionsList.size());
        Intent quiz = shadowOf(start).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        QuizActivity q = Robolectric.buildActivity(QuizActivity.class, quiz).setup().get();
        idle();
        TextView question = q.findViewById(R.id.btn_Question);
        assertTrue(question.getText().toString().startsWith("S"));
        TextView counter = q.findViewById(R.id.txt_QuizTimeLeft);
        // The counter shows the first of the two loaded questions.
        assertEquals("1 / 2", counter.getText().toString());
    }

    @Test
    public void spotsOfTheTopicAreDownloadedWithoutInactiveOnesAndOpenTheCards() throws Exception {
        api.put("/spots/7", "[{\"id\":1,\"question\":\"Q1\",\"answer\":\"A1\",\"active\":true},"
                + "{\"id\":2,\"question\":\"Q2\",\"answer\":\"A2\",\"active\":false},"
                + "{\"id\":3,\"question\":\"Q3\",\"answer\":\"A3\",\"active\":true}]");
        signIn(Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
        // SUB_ID picks the /spots/7 path. The favourite flag starts true to show that loading
        // spots turns it off and empties the favourites list.
        StaticData.SUB_ID = 7;
        SpotActivity.isFavoriteScreen = true;
        // No KEY_TYPE extra, so this start takes the spot path rather than the question path.
        QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class).setup().get();
        waitUntil(start::isFinishing);
        assertEquals("/spots/7", server.takeRequest().getPath());
        assertFalse(SpotActivity.isFavoriteScreen);
        assertTrue(SpotActivity.favQuestionsList.isEmpty());
        HashSet<String> ids = new HashSet<>();
        // Each kept spot carries its subject id as a string and its answer under RightAnswer, so
        // answer A1 belongs to spot 1 and A3 to spot 3.
        for (HashMap<String, String> spot : SpotActivity.mQuestionsList) {
            ids.add(spot.get("QuesitonId"));
            assertEquals("7", spot.get("CategoryId"));
            assertEquals("A" + spot.get("QuesitonId"), spot.get("RightAnswer"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "3")), ids);
        Intent spots = shadowOf(start).getNextStartedActivity();
        assertEquals(SpotActivity.class.getName(), spots.getComponent().getClassName());
    }

    @Test
    public void emptyOrFailedSpotAnswersCloseWithAToastAndStartNothing() throws Exception {
        // Subject 7 answers an empty list, 8 has no answer set in api, and 9 answers a body that
        // is not JSON.
        api.put("/spots/7", "[]");
        api.put("/spots/9", "bozuk");
        signIn(Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
        for (int id = 7; id <= 9; id++) {
            StaticData.SUB_ID = id;
            QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class).setup().get();
            waitUntil(start::isFinishing);
            // One toast per run, so the count is 1 after subject 7, 2 after 8 and 3 after 9.
            assertEquals(id - 6, ShadowToast.shownToastCount());
            // Only the first two toasts are checked for their message; the unreadable body of
            // subject 9 is checked by count alone.
            if (id < 9) assertEquals("Veri Çekilemedi", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(start).getNextStartedActivity());
        }
        // One request per subject, so a failed load is not retried.
        assertEquals(3, server.getRequestCount());
    }
}
