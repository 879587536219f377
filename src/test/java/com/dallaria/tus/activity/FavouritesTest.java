/*
 * Covers the favourite questions and favourite spots that MainActivity's menu opens. Rows are
 * written straight into the local SQL tables, then each screen is built from the intent its menu
 * button queued. Unstarring removes the shown item from the list and from Storage. When nothing is
 * saved, the screen shows the Dialogs dialog, whose button finishes it.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.SQLDatabaseHelper;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Dialogs;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends AppTestCase {

    private MainActivity main;

    /**
     * Signs in through a MainActivity that is only created, so the one set up next starts with a
     * user already present.
     */
    @Before
    public void openMenu() {
        signIn(Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Builds the target from the intent MainActivity queued, so it carries whatever extras the
     * menu set. idle then runs work posted during setup.
     */
    private <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /**
     * Each row is a q map with CategoryId set to cat, stored under cat and id. The spot rows below
     * use "7" as their category.
     */
    private void save(String table, String cat, String... ids) {
        SQLDatabaseHelper db = new SQLDatabaseHelper(main);
        for (String id : ids) {
            HashMap<String, String> item = q(id, "2017");
            item.put("CategoryId", cat);
            db.insertTable(table, cat, id, new Gson().toJson(item));
        }
        db.closeDB();
    }

    @Test
    public void savedItemsAreShownUnstarringDropsThemToTheEndAndReportsKeepTheirCategory() {
        save("favoritequestions", "Anatomi", "1", "2");
        save("favoritespots", "7", "5", "6");
        QuizActivity quiz = open(R.id.btn_FavoriSorular, QuizActivity.class);
        // Two saved questions show "S1 1 / 2". Unstarring S1 removes it from both the list and
        // storage, leaving "S2 1 / 1" with one stored favourite.
        assertEquals("S1 1 / 2", state(quiz));
        quiz.findViewById(R.id.favQuestionLayout).performClick();
        assertEquals("S2 1 / 1", state(quiz));
        assertEquals(1, Storage.getFavQuestions(main, null).size());
        assertEquals(R.drawable.star, star(quiz));
        quiz.findViewById(R.id.reportErrorButton).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) report.findViewById(R.id.custom)).getChildAt(0)).setText("Eksik");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The report key takes the category from the item's CategoryId ("Anatomi") and the
        // question id 2.
        assertEquals("Eksik", dbValue("Reports/Anatomi/2/" + Database.getInstance().mUser.getUid()));
        quiz.findViewById(R.id.favQuestionLayout).performClick();
        // Unstarring the last favourite empties storage, and delayed work within 2 ms starts
        // QuizFinishActivity with no dialog left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Storage.getFavQuestions(main, null).isEmpty());
        assertEquals(QuizFinishActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        SpotActivity spot = open(R.id.btn_FavoriSpotlar, SpotActivity.class);
        assertEquals("S5 1 / 2", state(spot));
        spot.findViewById(R.id.favQuestionLayout).performClick();
        assertEquals("S6 1 / 1", state(spot));
        // "QuesitonId" is the key exactly as the stored maps spell it.
        assertEquals("6", Storage.getFavSpots(main, null).get(0).get("QuesitonId"));
        spot.findViewById(R.id.favQuestionLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Storage.getFavSpots(main, null).isEmpty());
        // Unlike the quiz, the spot screen simply finishes once its last favourite is gone.
        assertTrue(spot.isFinishing());
    }

    @Test
    public void noFavouritesShowTheDialogWhoseButtonEndsTheScreenPastTheAd() {
        assertTrue(main.findViewById(R.id.ads_Banner) instanceof AdView);
        QuizActivity quiz = open(R.id.btn_FavoriSorular, QuizActivity.class);
        Dialog dialog = Dialogs.getDialog();
        assertEquals(main.getString(R.string.favori_bulunamadi), text(dialog, R.id.txt_DialogMessage));
        dialog.findViewById(R.id.btn_DialogButton).performClick();
        idle();
        assertTrue(quiz.isFinishing());
        assertNull(shadowOf(quiz).getNextStartedActivity());

        SpotActivity spot = open(R.id.btn_FavoriSpotlar, SpotActivity.class);
        dialog = Dialogs.getDialog();
        assertEquals(main.getString(R.string.favori_spot_bulunamadi), text(dialog, R.id.txt_DialogMessage));
        dialog.findViewById(R.id.btn_DialogButton).performClick();
        assertTrue(spot.isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
