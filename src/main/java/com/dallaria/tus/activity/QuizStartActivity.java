package com.dallaria.tus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dallaria.tus.R;
import com.dallaria.tus.model.Questions;
import com.dallaria.tus.model.SpotBilgiler;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;

import java.util.Arrays;
import java.util.List;

/**
 * Loading screen: with KEY_TYPE it loads that category's questions, without it the spots of
 * StaticData.SUB_ID. The loaders open the quiz or spot screen and close this one.
 */
public class QuizStartActivity extends AppCompatActivity {

    /**
     * The keys of KlinikCategoryActivity; their versions are kept as klinik_versiyon.
     */
    private static final List<String> KLINIK_KEYS = Arrays.asList("Dahiliye", "Pediatri", "GenelCerrahi", "KadinDogum", "KucukStajlar");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_start);

        String keyType = getIntent().getStringExtra("KEY_TYPE");
        if (keyType != null) {
            StaticData.QUIZ_CAT = keyType;
            QuizActivity.isFavoriteScreen = false;
            QuizActivity.favQuestionsList = Storage.getFavQuestions(this, keyType);
            Questions.setDefaultQuestionsForCategory(this, keyType, KLINIK_KEYS.contains(keyType) ? 2 : 1);
        } else {
            SpotActivity.isFavoriteScreen = false;
            SpotActivity.favQuestionsList = Storage.getFavSpots(this, "" + StaticData.SUB_ID);
            SpotBilgiler.setDefaultQuestionsForSubject(this, StaticData.SUB_ID);
        }
    }
}
