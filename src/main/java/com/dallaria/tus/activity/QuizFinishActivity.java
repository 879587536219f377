/*
 * Reads the three quiz counts from intent extras and shows them. It then adds them to the static
 * User totals and writes each total to the database under its key. The record is replaced only
 * when this quiz scores higher.
 */
package com.dallaria.tus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dallaria.tus.R;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.User;

/**
 * The result of a quiz; its counts are added to the user's counters and stored.
 */
public class QuizFinishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_finish);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.txt_ActivityTitle)).setText("SONUÇ");

        // A missing extra reads as 0, so it shows 0 and adds nothing to the totals.
        int quizPoints = getIntent().getIntExtra("QuizPoints", 0);
        int rightAnswers = getIntent().getIntExtra("RightAnswers", 0);
        int wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
        ((TextView) findViewById(R.id.txt_QuizPoints)).setText(getString(R.string.puan, quizPoints));
        ((TextView) findViewById(R.id.txt_RightAnswers)).setText(getString(R.string.dogru, rightAnswers));
        ((TextView) findViewById(R.id.txt_WrongAnswers)).setText(getString(R.string.yanlis, wrongAnswers));

        // The in-memory totals change first, and the sums are what get written. For example,
        // points 120 and quizPoints 30 store 150 under Points.
        User.points += quizPoints;
        User.rightAnswers += rightAnswers;
        User.wrongAnswers += wrongAnswers;
        Database.getInstance().updateData("Points", User.getPoints());
        Database.getInstance().updateData("RightAnswers", User.getRightAnswers());
        Database.getInstance().updateData("WrongAnswers", User.getWrongAnswers());
        // The test is strictly greater, so equal scores write nothing. With a record of 40, a quiz
        // of 40 leaves it unchanged.
        if (quizPoints > User.getRecord()) {
            User.record = quizPoints;
            Database.getInstance().updateData("Record", User.getRecord());
        }

        findViewById(R.id.btn_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
