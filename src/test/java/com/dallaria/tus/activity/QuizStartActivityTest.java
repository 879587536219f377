package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QuizStartActivityTest extends AppTestCase {

    @Test
    public void temelQuestionsAreDownloadedAndOpenTheQuiz() throws Exception {
        api.put("/questions/Anatomi", "[{\"id\":1,\"question\":\"S1\",\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correctAnswer\":\"e\",\"period\":\"Nisan 2017\",\"active\":true},"
                + "{\"id\":2,\"question\":\"S2\",\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correctAnswer\":\"e\",\"period\":\"Nisan 2018\",\"active\":false},"
                + "{\"id\":3,\"question\":\"S3\",\"answer1\":\"a\",\"answer2\":\"b\",\"answer3\":\"c\",\"answer4\":\"d\",\"correctAnswer\":\"e\",\"period\":\"Nisan 2018\",\"active\":true}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        signIn(main, "ali@example.com");
        Intent intent = new Intent().putExtra("KEY_TYPE", "Anatomi");
        QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class, intent).setup().get();
        waitUntil(start::isFinishing);
        assertEquals("Anatomi", StaticData.QUIZ_CAT);
        assertEquals(2, QuizActivity.mQuestionsList.size());
        Intent quiz = shadowOf(start).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        QuizActivity q = Robolectric.buildActivity(QuizActivity.class, quiz).setup().get();
        idle();
        TextView question = q.findViewById(R.id.btn_Question);
        assertTrue(question.getText().toString().startsWith("S"));
        TextView counter = q.findViewById(R.id.txt_QuizTimeLeft);
        assertEquals("1 / 2", counter.getText().toString());
    }
}
