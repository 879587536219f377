/*
 * Exercises QuizActivity through its static inputs. mQuestionsList holds the questions,
 * favQuestionsList the category's saved favourites, StaticData.QUIZ_CAT the category, and
 * isFavoriteScreen the favourites mode. Each test signs in first, sets these fields and then
 * builds the activity. The tests cover answer colours, wrap-around moves, stars, images, error
 * reports, finish counts, per-category and per-user positions, notification jumps and the year
 * filter. The last test loads its questions through QuizStartActivity from the stubbed API
 * instead.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.fragment.ImageFragment;
import com.dallaria.tus.fragment.YearSelectFragment;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.model.Year;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizActivityTest extends AppTestCase {

    private MainActivity main;

    /**
     * main is only created. It serves as the Context for Storage and lets a test switch users
     * later.
     */
    @Before
    public void signInAli() {
        signIn(main = Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
    }

    /**
     * The list is replaced only when questions are given, so start(cat) with none reopens the
     * previous list; tests use this to check the saved position. Favourites are reread from
     * Storage on every start, and the static Dialogs.destroyActivity flag is reset first.
     */
    @SafeVarargs
    private QuizActivity start(String cat, HashMap<String, String>... questions) {
        if (questions.length > 0) QuizActivity.mQuestionsList = new ArrayList<>(Arrays.asList(questions));
        QuizActivity.favQuestionsList = Storage.getFavQuestions(main, cat);
        StaticData.QUIZ_CAT = cat;
        Dialogs.destroyActivity = false;
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        idle();
        return quiz;
    }

    /**
     * Matches by text, so the tests don't depend on which of the five slots holds an answer.
     * Throws if no slot shows that text.
     */
    private static TextView answer(QuizActivity quiz, String text) {
        for (int id : new int[]{R.id.btn_Answer1, R.id.btn_Answer2, R.id.btn_Answer3, R.id.btn_Answer4, R.id.btn_Answer5}) {
            TextView view = quiz.findViewById(id);
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no answer " + text);
    }

    /**
     * Gives the resource the background came from, which tells round, round_green and round_red
     * apart.
     */
    private static int bg(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void quizAnswersMovesStarsShowsImageReportsAndEndsWithCounts() {
        // Judging by the checks below, q(id, period) yields question "S<id>", right answer "r<id>"
        // and wrong answers "w1<id>" to "w4<id>".
        HashMap<String, String> image = q("3", "Eylül 2018");
        image.put("ResimUrl", server.url("/resim.png").toString());
        QuizActivity quiz = start("Anatomi", q("1", "Nisan 2017"), q("2", "Nisan 2018"), image);
        assertEquals("S1", text(quiz, R.id.btn_Question));
        assertEquals("1 / 3", text(quiz, R.id.txt_QuizTimeLeft));
        // Looks up all four wrong answers; answer throws if any of them is missing.
        for (String a : new String[]{"w11", "w21", "w31", "w41"}) answer(quiz, a);
        TextView right = answer(quiz, "r1");
        right.performClick();
        assertEquals(R.drawable.round_green, bg(right));
        // A right pick turns green, and the next question starts with plain round backgrounds.
        assertEquals("S2 2 / 3", go(quiz, R.id.nextQuestionLayout));
        assertEquals(R.drawable.round, bg(answer(quiz, "r2")));
        TextView wrong = answer(quiz, "w32");
        // Wrong then right: the wrong one stays red and the right one shows green.
        wrong.performClick();
        answer(quiz, "r2").performClick();
        assertEquals(R.drawable.round_red, bg(wrong));
        assertEquals(R.drawable.round_green, bg(answer(quiz, "r2")));
        assertEquals("S3 3 / 3", go(quiz, R.id.nextQuestionLayout));
        // The question with a ResimUrl opens ImageFragment under tag "TAG" when tapped.
        quiz.findViewById(R.id.btn_Question).performClick();
        quiz.getFragmentManager().executePendingTransactions();
        assertTrue(quiz.getFragmentManager().findFragmentByTag("TAG") instanceof ImageFragment);
        // Next from 3 / 3 wraps to 1 / 3, and previous from there wraps back.
        assertEquals("S1 1 / 3", go(quiz, R.id.nextQuestionLayout));
        assertEquals("S3 3 / 3", go(quiz, R.id.prevQuestionLayout));
        quiz.findViewById(R.id.favQuestionLayout).performClick();
        List<HashMap<String, String>> favs = Storage.getFavQuestions(quiz, "Anatomi");
        assertEquals("3", favs.get(0).get("QuesitonId"));
        assertEquals(R.drawable.star, star(quiz));
        quiz.findViewById(R.id.favQuestionLayout).performClick();
        assertTrue(Storage.getFavQuestions(quiz, "Anatomi").isEmpty());
        quiz.findViewById(R.id.reportErrorButton).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty report is refused with the hata_bos toast and the dialog stays open. With text
        // it is stored under Reports/Anatomi/3/<uid> and the dialog closes.
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(quiz.getString(R.string.hata_bos), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        ((EditText) ((android.view.ViewGroup) report.findViewById(R.id.custom)).getChildAt(0)).setText("Cevap yanlış");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Cevap yanlış", dbValue("Reports/Anatomi/3/" + Database.getInstance().mUser.getUid()));
        assertFalse(report.isShowing());
        // Back asks for confirmation first. Only the first pick per question counts: S1 right and
        // S2 wrong (w32 before r2) give 1 right, 1 wrong and 1 point.
        quiz.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
        Intent finish = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(1, finish.getIntExtra("QuizPoints", -1));
        assertEquals(1, finish.getIntExtra("RightAnswers", -1));
        assertEquals(1, finish.getIntExtra("WrongAnswers", -1));
        // Reopening Anatomi without new questions resumes at S3, the last question shown.
        assertEquals("S3", text(start("Anatomi"), R.id.btn_Question));
    }

    @Test
    public void positionIsKeptPerCategoryAndUserAndANotificationLeavesIt() {
        QuizActivity quiz = start("Anatomi", q("1", "2017"), q("2", "2017"), q("3", "2017"));
        assertEquals("S2 2 / 3", go(quiz, R.id.nextQuestionLayout));
        assertEquals("S1", text(start("Fizyoloji"), R.id.btn_Question));
        signIn(main, "veli@example.com");
        assertEquals("S1", text(start("Anatomi"), R.id.btn_Question));
        signIn(main, "ali@example.com");
        NotificationMap.put("qid", "3");
        QuizActivity notified = start("Anatomi");
        assertEquals("S3 3 / 3", state(notified));
        assertNull(NotificationMap.get("qid"));
        assertEquals("S2 2 / 3", go(notified, R.id.nextQuestionLayout));
        NotificationMap.put("qid", "9");
        assertEquals("S2", text(start("Anatomi"), R.id.btn_Question));
    }

    @Test
    public void yearDialogListsYearsTogglesRowsAndFiltersNavigation() {
        QuizActivity quiz = start("Anatomi", q("1", "Nisan 2017"), q("2", "Eylül 2018"), q("3", "Nisan 2017"), q("4", "Nisan 2019"), q("5", "Eylül 2018"));
        YearSelectFragment dialog = openYears(quiz);
        List<Year> years = dialog.getYearList();
        assertEquals("[Hepsi, Nisan 2019, Eylül 2018, Nisan 2017]", texts(years, false).toString());
        RecyclerView rows = dialog.getView().findViewById(R.id.yearRecyclerView);
        clickRow(rows, 0);
        assertEquals("[]", texts(years, true).toString());
        assertFalse(((CheckBox) rows.getChildAt(2)).isChecked());
        dialog.getView().findViewById(R.id.btn_YesButton).performClick();
        assertEquals(quiz.getString(R.string.year_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        clickRow(rows, 0);
        clickRow(rows, 3);
        assertEquals("[Hepsi, Nisan 2019, Eylül 2018]", texts(years, true).toString());
        assertFalse(((CheckBox) rows.getChildAt(3)).isChecked());
        dialog.getView().findViewById(R.id.btn_YesButton).performClick();
        idle();
        assertEquals("S2 1 / 3", state(quiz));
        assertEquals("S4 2 / 3", go(quiz, R.id.nextQuestionLayout));
        assertEquals("S5 3 / 3", go(quiz, R.id.nextQuestionLayout));
        assertEquals("S2 1 / 3", go(quiz, R.id.nextQuestionLayout));
        assertEquals("S5 3 / 3", go(quiz, R.id.prevQuestionLayout));
        dialog = openYears(quiz);
        rows = dialog.getView().findViewById(R.id.yearRecyclerView);
        assertFalse(((CheckBox) rows.getChildAt(3)).isChecked());
        clickRow(rows, 3);
        dialog.getView().findViewById(R.id.btn_YesButton).performClick();
        assertEquals("S1 1 / 5", go(quiz, R.id.nextQuestionLayout));
    }

    @Test
    public void aFavouritesFilterYearLeftWithoutQuestionsShowsTheWholeList() {
        QuizActivity.isFavoriteScreen = true;
        HashMap<String, String> q1 = q("1", "Nisan 2017"), q2 = q("2", "Nisan 2018"), q3 = q("3", "Nisan 2018");
        for (HashMap<String, String> m : Arrays.asList(q1, q2, q3)) m.put("CategoryId", "Anatomi");
        QuizActivity quiz = start("Anatomi", q1, q2, q3);
        YearSelectFragment dialog = openYears(quiz);
        clickRow(dialog.getView().findViewById(R.id.yearRecyclerView), 1);
        dialog.getView().findViewById(R.id.btn_YesButton).performClick();
        assertEquals("S1 1 / 1", state(quiz));
        go(quiz, R.id.favQuestionLayout);
        openYears(quiz).getView().findViewById(R.id.btn_YesButton).performClick();
        assertEquals("S2 1 / 2", state(quiz));
    }

    /**
     * The click only queues the fragment, so pending transactions and posted work are run before
     * it is looked up under "TAG".
     */
    private static YearSelectFragment openYears(QuizActivity quiz) {
        quiz.findViewById(R.id.filterButton).performClick();
        quiz.getFragmentManager().executePendingTransactions();
        idle();
        return (YearSelectFragment) quiz.getFragmentManager().findFragmentByTag("TAG");
    }

    /**
     * Clicks the view holder at the adapter position, then idles so the adapter's update is
     * applied before rows are read.
     */
    private static void clickRow(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static List<String> texts(List<Year> years, boolean checkedOnly) {
        List<String> texts = new ArrayList<>();
        for (Year y : years) if (!checkedOnly || y.isChecked()) texts.add(y.getText());
        return texts;
    }

    @Test
    public void aStarSavedInAnEarlierQuizIsShownAndRemovedInALaterOne() throws Exception {
        api.put("/questions/Anatomi", "[{\"id\":1,\"question\":\"S1\",\"correctAnswer\":\"r1\",\"period\":\"Nisan 2017\",\"active\":true},"
                + "{\"id\":2,\"question\":\"S2\",\"correctAnswer\":\"r2\",\"period\":\"Nisan 2017\",\"active\":true}]");
        go(load("Anatomi"), R.id.favQuestionLayout);
        QuizActivity later = load("Anatomi");
        assertEquals(R.drawable.star, star(later));
        go(later, R.id.favQuestionLayout);
        assertEquals(R.drawable.unstar, star(later));
        assertTrue(Storage.getFavQuestions(later, "Anatomi").isEmpty());
        go(later, R.id.nextQuestionLayout);
        go(later, R.id.prevQuestionLayout);
        assertEquals(R.drawable.unstar, star(later));
    }

    /**
     * Builds QuizStartActivity with the category in KEY_TYPE and waits until it finishes loading.
     * It then builds QuizActivity from the intent that QuizStartActivity started.
     */
    private static QuizActivity load(String cat) throws Exception {
        QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class, new Intent().putExtra("KEY_TYPE", cat)).setup().get();
        waitUntil(start::isFinishing);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return quiz;
    }
}
