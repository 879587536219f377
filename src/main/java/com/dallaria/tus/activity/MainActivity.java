/*
 * Builds the main menu, but only after Database.controlUserUid reports a signed-in user; otherwise
 * onCreate stops once the toolbar is set. Each button puts shared static state (StaticData,
 * QuizActivity, SpotActivity, Dialogs) in place and then starts the next screen, which reads that
 * state rather than intent extras. When NotificationMap holds a qid, openNotification passes its
 * category on to QuizStartActivity.
 */
package com.dallaria.tus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dallaria.tus.R;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Ads;
import com.dallaria.tus.util.Dialogs;

/**
 * Main menu: past questions or spots of Temel and Klinik, and the favourites. A start from a
 * notification goes straight on to its item.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The six menu buttons; onCreate makes this activity the listener of each, and onClick tells
     * them apart by id.
     */
    private final int[] mButtonsId = {R.id.btn_TemelSorular, R.id.btn_TemelSpot, R.id.btn_KlinikSorular,
            R.id.btn_KlinikSpot, R.id.btn_FavoriSorular, R.id.btn_FavoriSpotlar};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.txt_ActivityTitle)).setText(R.string.app_name);

        // Nobody signed in: controlUserUid has opened the login screen.
        if (!Database.getInstance().controlUserUid(this)) {
            // Returning here skips database set-up, ads and the button listeners.
            return;
        }
        Database.getInstance().initDatabase();
        Ads.initialize(this);
        Ads.showBannerMain(this);

        for (int id : mButtonsId) {
            findViewById(id).setOnClickListener(this);
        }

        // Checked last, so the menu is fully set up before the notification's screen opens over
        // it.
        if (NotificationMap.get("qid") != null) {
            openNotification();
        }
    }

    /**
     * mainCat is the CAT_TYPE, cat the category key and subjectId the spot topic; QuizActivity or
     * SpotActivity then finds the qid.
     */
    private void openNotification() {
        try {
            // A missing or non-numeric mainCat throws NumberFormatException, which the catch below
            // handles.
            StaticData.CAT_TYPE = Integer.parseInt(NotificationMap.get("mainCat"));
            Intent intent = new Intent(this, QuizStartActivity.class);
            // A value of 1 sends the category key, so QuizStartActivity loads questions; any other
            // value sends no extra, so it loads the spots of SUB_ID. For example, mainCat "2" and
            // subjectId "15" give CAT_TYPE 2, SUB_ID 15 and that topic's spots.
            if (StaticData.CAT_TYPE == 1) {
                intent.putExtra("KEY_TYPE", NotificationMap.get("cat"));
            } else {
                StaticData.SUB_ID = Integer.parseInt(NotificationMap.get("subjectId"));
            }
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Clearing the map also removes the qid that leads into this path.
            NotificationMap.removeAll();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_TemelSorular:
                // Both categories use catType 1 for questions and 2 for spots, the same values
                // openNotification tests.
                startCategory(TemelCategoryActivity.class, 1);
                break;
            case R.id.btn_TemelSpot:
                startCategory(TemelCategoryActivity.class, 2);
                break;
            case R.id.btn_KlinikSorular:
                startCategory(KlinikCategoryActivity.class, 1);
                break;
            case R.id.btn_KlinikSpot:
                startCategory(KlinikCategoryActivity.class, 2);
                break;
            case R.id.btn_FavoriSorular:
                // Two reads, as the screen removes an unstarred question from both lists.
                StaticData.QUIZ_CAT = "";
                QuizActivity.isFavoriteScreen = true;
                // Null stands in for the category key that QuizStartActivity passes.
                QuizActivity.mQuestionsList = Storage.getFavQuestions(this, null);
                QuizActivity.favQuestionsList = Storage.getFavQuestions(this, null);
                // Must be false before the screen opens, or its polling loops would stop at once.
                Dialogs.destroyActivity = false;
                startActivity(new Intent(this, QuizActivity.class));
                break;
            case R.id.btn_FavoriSpotlar:
                StaticData.SUB_ID = -1;
                SpotActivity.isFavoriteScreen = true;
                SpotActivity.mQuestionsList = Storage.getFavSpots(this, null);
                SpotActivity.favQuestionsList = Storage.getFavSpots(this, null);
                Dialogs.destroyActivity = false;
                startActivity(new Intent(this, SpotActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * CAT_TYPE is set before startActivity, so it already holds when the next screen is created.
     */
    private void startCategory(Class<?> category, int catType) {
        StaticData.CAT_TYPE = catType;
        startActivity(new Intent(this, category).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }
}
