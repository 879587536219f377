/*
 * Runs a question-by-question quiz over the shared static list mQuestionsList. onCreate picks a
 * start position: a question named in NotificationMap, or else the per-user index saved in
 * Storage. onNextQuestion and onPrevQuestion move mQuestionNumber and redraw the question with
 * shuffled answers, while onClick routes answer taps through onAnswerChoosed and onAnswerResult,
 * which score and colour the choices. setSecondsText keeps the saved index, the remaining count in
 * progress and the "n / total" label in step after every move. A year filter set through
 * setYearEvent limits navigation to checked Period values, favourites are kept in both a SQLite
 * table and favQuestionsList, and a polling loop in timerBar opens QuizFinishActivity once it
 * stops.
 */
package com.dallaria.tus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallaria.tus.R;
import com.dallaria.tus.fragment.ImageFragment;
import com.dallaria.tus.fragment.YearSelectFragment;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.model.Questions;
import com.dallaria.tus.model.Year;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.SQLDatabaseHelper;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Ads;
import com.dallaria.tus.util.Colors;
import com.dallaria.tus.util.Dialogs;
import com.crashlytics.android.Crashlytics;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the shared click listener: initButtons, initImages and onNextQuestion bind the answer
 * and power-up views to it. onClick also handles R.id.btn_DialogButton and R.id.btn_NoMoreTime,
 * the button ids of dialogs this class opens with itself passed in.
 */
public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Score passed to QuizFinishActivity; onAnswerResult raises it by one per correct answer, and
     * onTimeFinish offers the more-time dialog only from 100 upward.
     */
    private int quizPoints;
    private int correctAnswers;
    private int wrongAnswers;
    /**
     * Questions left before the end, recomputed in setSecondsText as list size minus the shown
     * index; the timerBar loop finishes the quiz once it is zero or below. Example: 10 questions
     * with index 6 on screen gives 4.
     */
    private int progress;
    /**
     * Set by the shield power-up; onAnswerChoosed lets it absorb one wrong pick and clears it.
     */
    private boolean isShieldActivated;
    /**
     * Ends the timerBar loop when set; onNextQuestion, onPrevQuestion and onAnswerChoosed set it
     * after a failure or an index past the end.
     */
    private boolean stopTimer;
    /**
     * Prefix of the Storage key for the saved position, built as Q_VERSION + StaticData.QUIZ_CAT +
     * user uid, so each category and user keeps its own index.
     */
    private static String Q_VERSION = "QuizV2";
    /**
     * Index into mQuestionsList of the question on screen; -1 means before the first, since
     * onNextQuestion increments before it displays.
     */
    private int mQuestionNumber = -1;
    /**
     * Records that the more-time dialog was opened; onTimeFinish skips the dialog only when this
     * and isVideoCorrectlyShowed are both true.
     */
    private boolean isDialogShowed;
    private boolean isVideoCorrectlyShowed;
    private int maxProgress;
    private TextView mAnswer1, mAnswer2, mAnswer3, mAnswer4, mAnswer5, mQuestionButton;
    private TextView mSkipPrice, mQuizTimeLeft, mPlayerGems;
    private ImageView mSkipPowerup,mPrevPowerup;
    /**
     * Whether the current question is starred; drives the star icon and picks the branch the
     * favourite button takes.
     */
    private boolean favorite = false;
    /**
     * Built during field initialisation, while mSkipPrice is still unset, so its one entry is
     * null; initTexts uses it only to count iterations and finds the view through mTextViewsId.
     */
    private final TextView[] mTextViews = {mSkipPrice};
    private final int[] mTextViewsId = {R.id.txt_SkipPrice};
    /**
     * Parallel to mAnswers: entry i is the view id of answer slot i, which shows the value stored
     * under Questions.mAnswersKey.get(i).
     */
    private final int[] mAnswersId = {R.id.btn_Answer1, R.id.btn_Answer2, R.id.btn_Answer3, R.id.btn_Answer4, R.id.btn_Answer5};
    private final int[] mImageViewsId = {R.id.powerup_Prev, R.id.powerup_Skip};
    /**
     * initImages reads only the first two entries, paired by position with mImageViewsId;
     * activateAllPowerups later sets the skip and prev images itself.
     */
    private final int[] mDrawablesId = {R.drawable.pu_flask, R.drawable.pu_shield, R.drawable.pu_skip, R.drawable.ic_gems, R.drawable.ic_gems, R.drawable.ic_gems};
    /**
     * Initialised before the answer fields are assigned, so its entries are null and every loop
     * over it looks each view up by the id at the same position in mAnswersId.
     */
    private final TextView[] mAnswers = {mAnswer1, mAnswer2, mAnswer3, mAnswer4, mAnswer5};
    private final ImageView[] mImageViews = {mPrevPowerup, mSkipPowerup};
    /**
     * Static state read as it stands when onCreate runs: isFavoriteScreen switches to favourites
     * mode, mQuestionsList is the list navigated and may shrink here, and favQuestionsList mirrors
     * the favourites table.
     */
    public static boolean isFavoriteScreen;
    public static ArrayList<HashMap<String, String>> mQuestionsList;
    public static ArrayList<HashMap<String, String>> favQuestionsList;
    /**
     * Year entries of the active filter, with entry 0 the catch-all entry labelled "Hepsi"; an
     * empty list or a checked entry 0 means no filter.
     */
    List<Year> filterYearList = new ArrayList<>();
    /**
     * filterredSoruSayisi counts the questions matching the filter; filterredIndex is the 1-based
     * position among them shown in the label and wrapped in setSecondsText.
     */
    int filterredSoruSayisi;
    int filterredIndex;
    /**
     * Set in onCreate when the start question came from a notification; together with
     * afterNotification it sends the next move back to the saved position.
     */
    public static boolean comeFromNotification;
    public static boolean afterNotification;

    /**
     * Order matters: the layout is set before any findViewById, and the start index is settled
     * before onNextQuestion and timerBar first use it. Any exception in the setup block is logged
     * and ends in the problem dialog.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz);

        // Keeps the display awake while questions are read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both notification flags are static, so they are reset here before onCreate decides
        // whether this start came from a notification.
        comeFromNotification = false;

        afterNotification = false;

        findViewById(R.id.reportErrorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports on the question at mQuestionNumber, which is the one on screen.
                Dialogs.resporErr(QuizActivity.this, QuizActivity.mQuestionsList.get(mQuestionNumber), false);
            }
        });

        findViewById(R.id.filterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearSelectFragment fragment = new YearSelectFragment();
                List<Year> mYearList = new ArrayList<>();
                // On first opening, adds an entry for each question Period unless the list already
                // contains an equal Year; later openings reuse filterYearList so the previous
                // choices come back.
                if (filterYearList.isEmpty()) {
                    for (HashMap<String, String> question : mQuestionsList) {
                        Year y = new Year();
                        y.setText(question.get("Period"));
                        y.setChecked(true);
                        if (y.getText() != null && !mYearList.contains(y)) {
                            mYearList.add(y);
                        }
                    }

                    // Newest year first, compared by the last four characters
                    Collections.sort(mYearList, new Comparator<Year>() {
                        @Override
                        public int compare(Year y1, Year y2) {
                            String string1 = y1.getText().substring(y1.getText().length() - 4);
                            String string2 = y2.getText().substring(y2.getText().length() - 4);
                            return string2.compareTo(string1);

                        }
                    });

                    // The catch-all entry is inserted at index 0 after sorting, and setYearEvent
                    // treats entry 0 specially.
                    Year y = new Year();
                    y.setText("Hepsi");
                    y.setChecked(true);
                    mYearList.add(0, y);
                } else {
                    mYearList = filterYearList;
                }
                fragment.setYearList(mYearList);
                fragment.show(getFragmentManager(), "TAG");
            }
        });

        // Called before the getUid() reads below that build the Storage key.
        Database.getInstance().controlUserUid(this);

        // Each hint appears only when Storage says so, and each TapTargetView highlights one
        // toolbar button with a title and a description.
        if (Storage.showErrorHelp(this)) {
            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.reportErrorButton), "Hata Bildir", "Bu butonunu kullanarak sorulardaki hataları bildirebilirsiniz.")
                            .outerCircleColor(R.color.red_900)
                            .outerCircleAlpha(0.96f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(20)
                            .titleTextColor(R.color.white)
                            .descriptionTextSize(15)
                            .descriptionTextColor(R.color.red_500)
                            .textColor(R.color.white)
                            .textTypeface(Typeface.SANS_SERIF)
                            .dimColor(R.color.grey_900)
                            .drawShadow(true)
                            .cancelable(true)
                            .tintTarget(true)
                            .transparentTarget(false)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                        }
                    });
        }

        if (Storage.showFilterHelp(this)) {
            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.filterButton), "Yıllara Göre Filtrele", "Bu butonunu kullanarak sorularınızı yıllara göre filtreleyebilirsiniz.")
                            .outerCircleColor(R.color.red_900)
                            .outerCircleAlpha(0.96f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(20)
                            .titleTextColor(R.color.white)
                            .descriptionTextSize(15)
                            .descriptionTextColor(R.color.red_500)
                            .textColor(R.color.white)
                            .textTypeface(Typeface.SANS_SERIF)
                            .dimColor(R.color.grey_900)
                            .drawShadow(true)
                            .cancelable(true)
                            .tintTarget(true)
                            .transparentTarget(false)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                        }
                    });
        }

        try {
            // Start at the question from a notification if present, otherwise at the saved position
            if (NotificationMap.get("qid") != null) {
                // findIndexOfQuestion gives -1 when the id is absent, which makes index -2 and
                // falls back to the saved position. Otherwise index is one before the question,
                // because onNextQuestion adds one. Example: a qid at position 7 gives 6, and
                // question 7 is shown.
                int index = findIndexOfQuestion(NotificationMap.get("qid")) - 1;
                if (index < -1) {
                    String questionVersion = Q_VERSION + StaticData.QUIZ_CAT + Database.getInstance().mUser.getUid();
                    // The saved value is one less than the question last shown, as setSecondsText
                    // stores it. Values below -1 are raised to -1, values above size+1 are lowered
                    // to size, and both corrections are written back.
                    mQuestionNumber = Storage.getQuestionIndex(questionVersion, this);
                    if (mQuestionNumber < -1) {
                        mQuestionNumber = -1;
                        Storage.setQuestionIndex(questionVersion, -1, this);
                    }
                    if (mQuestionNumber > mQuestionsList.size() + 1) {
                        mQuestionNumber = mQuestionsList.size();
                        Storage.setQuestionIndex(questionVersion, mQuestionsList.size(), this);
                    }
                } else {
                    mQuestionNumber = index;
                    // The notification payload is consumed, so later starts use the saved
                    // position.
                    NotificationMap.removeAll();
                    comeFromNotification = true;
                }
            } else {
                // Same load and clamping as the notification fallback above.
                String questionVersion = Q_VERSION + StaticData.QUIZ_CAT + Database.getInstance().mUser.getUid();
                mQuestionNumber = Storage.getQuestionIndex(questionVersion, this);
                if (mQuestionNumber < -1) {
                    mQuestionNumber = -1;
                    Storage.setQuestionIndex(questionVersion, -1, this);
                }
                if (mQuestionNumber > mQuestionsList.size() + 1) {
                    mQuestionNumber = mQuestionsList.size();
                    Storage.setQuestionIndex(questionVersion, mQuestionsList.size(), this);
                }
            }

            // An empty favourites list stops setup here, before any listener or the timer is set,
            // leaving only the dialog.
            if (isFavoriteScreen && (mQuestionsList == null || mQuestionsList.isEmpty())) {
                Dialogs.singleButton(this, R.string.favori_bulunamadi, R.string.finish, 0, this);
                return;
            }

            if (isFavoriteScreen) {
                favorite = true;
            }

            ImageView star = findViewById(R.id.powerup_Fav);
            TextView favText = findViewById(R.id.txt_fav);

            if (!favorite) {
                star.setImageResource(R.drawable.unstar);
                favText.setText(R.string.ekle);
            } else {
                star.setImageResource(R.drawable.star);
                favText.setText(R.string.cikar);
            }

            // Remaining questions counted from the start index; setSecondsText recomputes it on
            // the first timerBar call.
            progress = mQuestionsList.size() - mQuestionNumber - 1;
            maxProgress = mQuestionsList.size();

            // The prev and skip images set by initImages are replaced when onNextQuestion below
            // calls activateAllPowerups.
            initButtons();
            initTexts();
            initImages();

            findViewById(R.id.nextQuestionLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next button goes through the skip power-up path with price 20.
                    usePowerup(20);
                }
            });

            findViewById(R.id.prevQuestionLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usePrevAnswer();
                }
            });

            findViewById(R.id.favQuestionLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!favorite) {

                        // CategoryId is written into the question map before serialising, so the
                        // stored JSON carries it and the removal branch can find the row by it.
                        SQLDatabaseHelper db = new SQLDatabaseHelper(getBaseContext());
                        mQuestionsList.get(mQuestionNumber).put("CategoryId", StaticData.QUIZ_CAT);
                        db.insertTable("favoritequestions", StaticData.QUIZ_CAT,
                                mQuestionsList.get(mQuestionNumber).get("QuesitonId"), new Gson().toJson(mQuestionsList.get(mQuestionNumber)));
                        db.closeDB();


                        star.setImageResource(R.drawable.star);
                        favText.setText(R.string.cikar);
                        // The same map object is added, so the later remove and isFavFound both
                        // see it.
                        favQuestionsList.add(mQuestionsList.get(mQuestionNumber));
                        favorite = true;
                    } else {
                        SQLDatabaseHelper db = new SQLDatabaseHelper(getBaseContext());
                        // The row is looked up by the CategoryId and QuesitonId held in the
                        // question map.
                        db.deleteValue("favoritequestions", mQuestionsList.get(mQuestionNumber).get("CategoryId"),
                                mQuestionsList.get(mQuestionNumber).get("QuesitonId"));
                        db.closeDB();

                        star.setImageResource(R.drawable.unstar);
                        favText.setText(R.string.ekle);
                        // HashMap.equals compares contents, so this removes the first entry equal
                        // to the current question.
                        favQuestionsList.remove(mQuestionsList.get(mQuestionNumber));
                        favorite = false;

                        // On the favorites screen an unstarred question leaves the list
                        if (isFavoriteScreen) {
                            // After removal, usePrevAnswer steps back with wrap-around: removing
                            // index 0 of three leaves two and shows index 1. The star is then
                            // reset because every question left on this screen is a favourite.
                            mQuestionsList.remove(mQuestionNumber);
                            usePrevAnswer();
                            star.setImageResource(R.drawable.star);
                            favText.setText(R.string.cikar);
                            favorite = true;
                        }
                    }
                }
            });

            // Moves from the start index to the first question shown, then starts the polling
            // loop.
            onNextQuestion();
            timerBar();

        } catch (Exception error) {
            // Any exception in setup is printed, logged to Crashlytics and followed by the problem
            // dialog, whose only choice is to finish.
            error.printStackTrace();

            Crashlytics.log(Log.ERROR, "QUESTIONS", "Sorular cekilemedi");
            Crashlytics.logException(error);
            Dialogs.singleButton(this, R.string.there_was_a_problem, R.string.finish, 0, this);
        }
    }

    /**
     * Matches the QuesitonId value of the question at mQuestionNumber against each favourite;
     * returns false for a null or empty question list or when no favourite shares the id.
     */
    public boolean isFavFound() {
        if (mQuestionsList != null && mQuestionsList.size() != 0) {
            HashMap<String, String> hashMap = mQuestionsList.get(mQuestionNumber);
            for (HashMap<String, String> favQuestion : favQuestionsList) {
                if (favQuestion.get("QuesitonId").equals(hashMap.get("QuesitonId"))) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Styles each answer view and binds it to this activity; views are found through mAnswersId
     * because the mAnswers entries are null.
     */
    private void initButtons() {
        mQuestionButton = findViewById(R.id.btn_Question);
        mQuestionButton.setBackgroundColor(Colors.playButton(this));
        mQuestionButton.setAlpha(0.9f);

        int i = 0;
        for (TextView current : mAnswers) {
            current = findViewById(mAnswersId[i]);
            current.setPadding(5, 5, 0, 0);
            current.setTextColor(Color.WHITE);
            current.setAlpha(0.9f);
            current.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
            current.setOnClickListener(this);
            i++;
        }
    }

    /**
     * Runs after every move and every answer. Outside notification mode it stores mQuestionNumber
     * - 1 under the per-user key, so a later onCreate plus onNextQuestion lands on the same
     * question (index 5 shown stores 4). In notification mode nothing is stored: the first call
     * sets afterNotification and the second clears comeFromNotification. Either way progress
     * becomes size minus mQuestionNumber.
     */
    private void setSecondsText() {
        if (mQuizTimeLeft == null) {
            mQuizTimeLeft = findViewById(R.id.txt_QuizTimeLeft);
        }
        String questionVersion;
        if (comeFromNotification) {
            if (afterNotification) {
                int index = mQuestionNumber - 1;
                progress = mQuestionsList.size() - index - 1;
                comeFromNotification = false;
            } else {
                int index = mQuestionNumber - 1;
                progress = mQuestionsList.size() - index - 1;
                afterNotification = true;
            }
        } else {
            questionVersion = Q_VERSION + StaticData.QUIZ_CAT + Database.getInstance().mUser.getUid();
            int index = mQuestionNumber - 1;
            Storage.setQuestionIndex(questionVersion, index, this);
            progress = mQuestionsList.size() - index - 1;
        }

        // With a filter active and matching questions the label shows the position among them. A
        // filterredIndex below 1 is lifted by the count and larger values wrap by modulo; with 3
        // matches, 0 shows 3 and 4 shows 1.
        if (!filterYearList.isEmpty() && !filterYearList.get(0).isChecked() && filterredSoruSayisi > 0) {
            if (filterredIndex < 1) {
                filterredIndex = filterredIndex + filterredSoruSayisi;
            }
            int filterIndex = (filterredIndex - 1) % filterredSoruSayisi + 1;
            mQuizTimeLeft.setText(String.format(Locale.ITALIAN, "%s%s", String.valueOf(filterIndex), " / " + filterredSoruSayisi));
        } else {
            // Without a filter, or with no match, the label is the 1-based index over the full list,
            // so index 0 of 12 shows "1 / 12".
            mQuizTimeLeft.setText(String.format(Locale.ITALIAN, "%s%s", String.valueOf(mQuestionNumber + 1), " / " + mQuestionsList.size()));
        }
    }

    /**
     * Sets the label once, then re-posts the same Runnable with a 1 ms delay on a Handler bound to
     * the calling thread's looper; each run checks Dialogs.destroyActivity, stopTimer and
     * progress.
     */
    private void timerBar() {
        mQuizTimeLeft = findViewById(R.id.txt_QuizTimeLeft);
        setSecondsText();
        // Polls until the quiz is stopped or no questions are left, then finishes
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Dialogs.destroyActivity && !stopTimer && progress > 0) {
                    new Handler().postDelayed(this, 1);
                } else {
                    progress = mQuestionsList.size() - mQuestionNumber + 1;
                    onTimeFinish();
                }
            }
        }, 1);
    }

    /**
     * With at least 100 points and a loaded rewarded video, the more-time dialog opens unless
     * isDialogShowed and isVideoCorrectlyShowed are both true; every other case opens the finish
     * screen.
     */
    private void onTimeFinish() {
        if (quizPoints >= 100 && Ads.mRewardedVideoAd.isLoaded()) {
            if (isDialogShowed && isVideoCorrectlyShowed) {
                onQuizFinish(this);
            } else {
                isDialogShowed = true;
                Dialogs.moreTime(this, this);
            }
        } else {
            onQuizFinish(this);
        }
    }

    private void initTexts() {
        int i = 0;
        for (TextView current : mTextViews) {
            current = findViewById(mTextViewsId[i]);
            current.setTextColor(Color.WHITE);
            i++;
        }
    }

    /**
     * Pairs mImageViewsId with mDrawablesId by position: powerup_Prev gets the first drawable and
     * powerup_Skip the second, and both views click through onClick.
     */
    private void initImages() {
        int i = 0;
        for (ImageView current : mImageViews) {
            current = findViewById(mImageViewsId[i]);
            current.setImageResource(mDrawablesId[i]);
            current.setOnClickListener(this);
            i++;
        }
    }

    /**
     * Passes the score and the right and wrong counts as Intent extras, then finishes this
     * activity so it leaves the back stack.
     */
    private void onQuizFinish(Activity activity) {
        Intent quizFinish = new Intent(activity, QuizFinishActivity.class);
        quizFinish.putExtra("QuizPoints", quizPoints);
        quizFinish.putExtra("RightAnswers", correctAnswers);
        quizFinish.putExtra("WrongAnswers", wrongAnswers);

        activity.startActivity(quizFinish);
        activity.finish();
    }

    /**
     * Advances mQuestionNumber, to the next matching question when a year filter is active, and
     * wraps past the end to 0. It then refreshes the star, re-enables power-ups and answers, and
     * draws the question with its answers in a new shuffled order.
     */
    private void onNextQuestion() {


        if (!filterYearList.isEmpty() && !filterYearList.get(0).isChecked()) {
            filterredIndex = filterredIndex + 1;
            mQuestionNumber = findNextYearIndex();
        } else {
            mQuestionNumber = mQuestionNumber + 1;
        }
        // On the first move after a notification start, while both flags are set, this returns to
        // the saved position (clamped as in onCreate) plus one, which is the question last shown
        // in normal mode.
        if(comeFromNotification && afterNotification){
            String questionVersion = Q_VERSION + StaticData.QUIZ_CAT + Database.getInstance().mUser.getUid();
            mQuestionNumber = Storage.getQuestionIndex(questionVersion, this);
            if (mQuestionNumber < -1) {
                mQuestionNumber = -1;
                Storage.setQuestionIndex(questionVersion, -1, this);
            }
            if (mQuestionNumber > mQuestionsList.size() + 1) {
                mQuestionNumber = mQuestionsList.size();
                Storage.setQuestionIndex(questionVersion, mQuestionsList.size(), this);
            }
            mQuestionNumber++;
        }
        // Wraps to the first question after the last one; a negative index is also raised to 0.
        if (mQuestionNumber >= mQuestionsList.size()) {
            mQuestionNumber = 0;
        }

        if (mQuestionNumber < 0) {
            mQuestionNumber = 0;
        }

        if (isFavFound()) {
            favorite = true;
        } else {
            favorite = false;
        }

        ImageView star = findViewById(R.id.powerup_Fav);
        TextView favText = findViewById(R.id.txt_fav);
        // On the favourites screen every question is a favourite, so the star is forced on.
        if (isFavoriteScreen) {
            favorite = true;
        }
        if (!favorite) {
            star.setImageResource(R.drawable.unstar);
            favText.setText(R.string.ekle);
        } else {
            star.setImageResource(R.drawable.star);
            favText.setText(R.string.cikar);
        }

        activateAllPowerups();

        if (mQuestionButton == null) {
            mQuestionButton = findViewById(R.id.btn_Question);
        }
        // Questions.mAnswersKey is shared and reshuffled for each display. Slot i shows the value
        // under the i-th key, so answer order changes on every visit, while correctness is judged
        // by comparing text with RightAnswer.
        Collections.shuffle(Questions.mAnswersKey);

        try {
            if (mQuestionNumber < mQuestionsList.size()) {
                mQuestionButton.setText(mQuestionsList.get(mQuestionNumber).get("Question"));
                final String resimURL = mQuestionsList.get(mQuestionNumber).get("ResimUrl");
                // Only questions with a ResimUrl open the ImageFragment on tap; otherwise the
                // listener is cleared so an earlier question's image does not stay attached.
                if (resimURL != null) {
                    mQuestionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resimURL != null) {
                                final ImageFragment imageFragment = new ImageFragment();
                                imageFragment.setImage(resimURL);
                                imageFragment.show(getFragmentManager(), "TAG");
                            }
                        }
                    });
                } else {
                    mQuestionButton.setOnClickListener(null);
                }


                int i = 0;
                // Resetting the background and listener undoes the green or red marking and the
                // disabling left by the previous answer.
                for (TextView current : mAnswers) {
                    if (current == null) {
                        current = findViewById(mAnswersId[i]);
                    }
                    current.setText(mQuestionsList.get(mQuestionNumber).get(Questions.mAnswersKey.get(i)));
                    current.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
                    current.setOnClickListener(this);
                    i++;
                }
            } else {
                stopTimer = true;
            }
        } catch (Exception error) {
            // A failure while drawing shows the problem dialog and stops the polling loop through
            // stopTimer.
            error.printStackTrace();
            Dialogs.singleButton(this, R.string.there_was_a_problem, R.string.finish, 0, this);
            stopTimer = true;
        }
    }


    /**
     * Mirror of onNextQuestion going backwards. Only the wrap-around differs: an index below 0
     * goes to the last question, and one past the end is lowered to the last. An emptied
     * favourites list has no last question, so the loop is stopped.
     */
    private void onPrevQuestion() {
        if (!filterYearList.isEmpty() && !filterYearList.get(0).isChecked()) {
            filterredIndex = filterredIndex - 1;
            mQuestionNumber = findPrevYearIndex();
        } else {
            mQuestionNumber = mQuestionNumber - 1;
        }
        // Same notification return as in onNextQuestion, so stepping back right after a
        // notification start also lands on the question last shown before it.
        if(comeFromNotification && afterNotification){
            String questionVersion = Q_VERSION + StaticData.QUIZ_CAT + Database.getInstance().mUser.getUid();
            mQuestionNumber = Storage.getQuestionIndex(questionVersion, this);
            if (mQuestionNumber < -1) {
                mQuestionNumber = -1;
                Storage.setQuestionIndex(questionVersion, -1, this);
            }
            if (mQuestionNumber > mQuestionsList.size() + 1) {
                mQuestionNumber = mQuestionsList.size();
                Storage.setQuestionIndex(questionVersion, mQuestionsList.size(), this);
            }
            mQuestionNumber++;
        }

        if (mQuestionNumber < 0) {
            mQuestionNumber = mQuestionsList.size() - 1;
        }

        if (mQuestionNumber >= mQuestionsList.size()) {
            mQuestionNumber = mQuestionsList.size() - 1;
        }
        if (isFavFound()) {
            favorite = true;
        } else {
            favorite = false;
        }
        ImageView star = findViewById(R.id.powerup_Fav);
        TextView favText = findViewById(R.id.txt_fav);
        if (isFavoriteScreen) {
            favorite = true;
        }
        if (!favorite) {
            star.setImageResource(R.drawable.unstar);
            favText.setText(R.string.ekle);
        } else {
            star.setImageResource(R.drawable.star);
            favText.setText(R.string.cikar);
        }

        activateAllPowerups();

        if (mQuestionButton == null) {
            mQuestionButton = findViewById(R.id.btn_Question);
        }
        // Answers are reshuffled here too, so going back to a question shows its options in a new
        // order.
        Collections.shuffle(Questions.mAnswersKey);

        try {
            if (mQuestionNumber >= 0 && mQuestionNumber < mQuestionsList.size()) {
                mQuestionButton.setText(mQuestionsList.get(mQuestionNumber).get("Question"));
                final String resimURL = mQuestionsList.get(mQuestionNumber).get("ResimUrl");

                if (resimURL != null) {
                    mQuestionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (resimURL != null) {
                                final ImageFragment imageFragment = new ImageFragment();
                                imageFragment.setImage(resimURL);
                                imageFragment.show(getFragmentManager(), "TAG");
                            }

                        }
                    });
                } else {
                    mQuestionButton.setOnClickListener(null);
                }


                int i = 0;
                for (TextView current : mAnswers) {
                    if (current == null) {
                        current = findViewById(mAnswersId[i]);
                    }
                    current.setText(mQuestionsList.get(mQuestionNumber).get(Questions.mAnswersKey.get(i)));
                    current.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
                    current.setOnClickListener(this);
                    i++;
                }
            } else {
                stopTimer = true;
            }
        } catch (Exception error) {
            error.printStackTrace();
            Dialogs.singleButton(this, R.string.there_was_a_problem, R.string.finish, 0, this);
            stopTimer = true;
        }
    }

    /**
     * Removing the listeners lets only one answer count per visit; onNextQuestion and
     * onPrevQuestion restore them.
     */
    private void disableAnswerButtons() {
        int i = 0;
        for (TextView current : mAnswers) {
            if (current == null) {
                current = findViewById(mAnswersId[i]);
            }
            current.setOnClickListener(null);
            i++;
        }
    }

    /**
     * Called after a right pick or an unshielded wrong one. setSecondsText runs first and saves
     * the position. A wrong pick turns the chosen view red and every view whose text equals
     * RightAnswer green.
     */
    private void onAnswerResult(boolean isRight, TextView clicked) {
        disableAnswerButtons();
        setSecondsText();

        if (isRight) {
            quizPoints++;
            correctAnswers++;
            clicked.setBackground(ContextCompat.getDrawable(this, R.drawable.round_green));
        } else {
            wrongAnswers++;
            clicked.setBackground(ContextCompat.getDrawable(this, R.drawable.round_red));
            int i = 0;
            for (TextView answer : mAnswers) {
                if (answer == null) {
                    answer = findViewById(mAnswersId[i]);
                }
                i++;
                String rightAnswer = mQuestionsList.get(mQuestionNumber).get("RightAnswer");
                if (answer.getText().toString().equals(rightAnswer)) {
                    answer.setBackground(ContextCompat.getDrawable(this, R.drawable.round_green));
                }
            }
        }
    }

    /**
     * Compares the tapped view's text with the question's RightAnswer. A wrong pick with the
     * shield active only clears the shield: the buttons stay enabled, no counter changes, and the
     * user can pick again.
     */
    private void onAnswerChoosed(TextView clicked) {
        try {
            String rightAnswer = mQuestionsList.get(mQuestionNumber).get("RightAnswer");
            if (clicked.getText().toString().equals(rightAnswer)) {
                onAnswerResult(true, clicked);
            } else if (isShieldActivated) {
                isShieldActivated = false;
            } else {
                onAnswerResult(false, clicked);
            }
        } catch (Exception error) {
            error.printStackTrace();
            Dialogs.singleButton(this, R.string.there_was_a_problem, R.string.finish, 0, this);
            stopTimer = true;
        }
    }

    /**
     * Arms the shield and greys out the skip power-up until activateAllPowerups runs on the next
     * move.
     */
    private void onShieldUsed() {
        isShieldActivated = true;
        disableAllPowerups();
    }

    /**
     * Steps back one question, or one matching question under a filter, then refreshes the label
     * and the saved position.
     */
    private void usePrevAnswer() {
        onPrevQuestion();
        setSecondsText();
    }

    /**
     * progress is lowered by one before moving on, and setSecondsText then recomputes it from the
     * new index.
     */
    private void onSkipUsed() {
        progress -= 1;
        onNextQuestion();
        setSecondsText();
    }

    /**
     * Only the skip image and its price text are greyed and made unclickable; the prev power-up is
     * left as it is.
     */
    private void disableAllPowerups() {
        int color = ContextCompat.getColor(this, R.color.grey_300);
        mSkipPowerup = findViewById(R.id.powerup_Skip);
        mSkipPowerup.setImageResource(R.drawable.pu_skip_used);
        mSkipPowerup.setClickable(false);
        mSkipPrice = findViewById(R.id.txt_SkipPrice);
        mSkipPrice.setTextColor(color);
    }

    private void activateAllPowerups() {
        mSkipPowerup = findViewById(R.id.powerup_Skip);
        mSkipPowerup.setImageResource(R.drawable.pu_skip);
        mSkipPowerup.setClickable(true);
        mSkipPrice = findViewById(R.id.txt_SkipPrice);
        mSkipPrice.setTextColor(Color.WHITE);

        mPrevPowerup = findViewById(R.id.powerup_Prev);
        mPrevPowerup.setImageResource(R.drawable.pu_prev);
        mPrevPowerup.setClickable(true);
    }

    /**
     * Dispatches by price: 20 skips, 5 arms the shield, and 10 or any other value does nothing.
     */
    private void usePowerup(int price) {
        switch (price) {
            case 20: {
                onSkipUsed();
            }
            break;
            case 5: {
                onShieldUsed();

            }
            break;
            case 10: {
            }
            break;
            default: {
            }
        }
    }

    /**
     * Each answer view is looked up by id on every tap and passed to onAnswerChoosed.
     * R.id.btn_DialogButton closes the dialog from Dialogs.getDialog() and either shows an
     * interstitial and leaves the favourites screen or opens the finish screen.
     * R.id.btn_NoMoreTime declines more time and finishes.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_Answer1: {
                mAnswer1 = findViewById(R.id.btn_Answer1);
                onAnswerChoosed(mAnswer1);
            }
            break;
            case R.id.btn_Answer2: {
                mAnswer2 = findViewById(R.id.btn_Answer2);
                onAnswerChoosed(mAnswer2);
            }
            break;
            case R.id.btn_Answer3: {
                mAnswer3 = findViewById(R.id.btn_Answer3);
                onAnswerChoosed(mAnswer3);
            }
            break;
            case R.id.btn_Answer4: {
                mAnswer4 = findViewById(R.id.btn_Answer4);
                onAnswerChoosed(mAnswer4);
            }
            break;
            case R.id.btn_Answer5: {
                mAnswer5 = findViewById(R.id.btn_Answer5);
                onAnswerChoosed(mAnswer5);
            }
            break;
            case R.id.powerup_Prev: {
                usePrevAnswer();
            }
            break;
            case R.id.powerup_Skip: {
                usePowerup(20);
            }
            break;
            case R.id.btn_DialogButton: {
                Dialogs.getDialog().dismiss();
                if (isFavoriteScreen) {
                    Ads.showInterstitial(this);
                    finish();
                } else {
                    onQuizFinish(this);
                }
            }
            break;
            case R.id.btn_NoMoreTime: {
                Dialogs.getDialog().dismiss();
                onQuizFinish(this);
            }
            break;
            default: {
            }
        }
    }

    /**
     * Linear scan for the first question whose QuesitonId equals questionId; returns its position,
     * or -1 when the id is absent or mQuestionsList is null.
     */
    public int findIndexOfQuestion(String questionId) {
        if (mQuestionsList != null) {
            int i = 0;
            for (HashMap<String, String> current : mQuestionsList) {
                if (current.get("QuesitonId") != null && current.get("QuesitonId").equals(questionId)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Back is routed to Dialogs.quit instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        Dialogs.quit(this, true);
    }

    /**
     * Applies a year choice. When entry 0 ends up unchecked, it counts the matching questions,
     * moves to the first match and resets the label to position 1. filterYearList is replaced
     * before onNextQuestion, so it steps with the new filter. Example: Periods A, B, A
     * with only A checked and no earlier filter give a count of 2 and show index 0 as "1 / 2".
     */
    public void setYearEvent(List<Year> mYearList) {
        // The first entry ("Hepsi") is checked only when every year is checked
        boolean isTrueAll = true;
        boolean isOneFalse = false;
        for (int i = 1; i < mYearList.size(); i++) {
            if (!mYearList.get(i).isChecked()) {
                isTrueAll = false;
                isOneFalse = true;
            }
        }
        if (isTrueAll) {
            mYearList.get(0).setChecked(true);
        }
        if (isOneFalse) {
            mYearList.get(0).setChecked(false);
        }

        if (!mYearList.get(0).isChecked()) {
            filterredSoruSayisi = 0;
            boolean found = false;
            for (int i = 0; i < mQuestionsList.size(); i++) {
                String period = mQuestionsList.get(i).get("Period");
                for (Year year : mYearList) {
                    if (year.isChecked() && year.getText().equals(period)) {
                        filterredSoruSayisi++;
                        if (!found) {
                            mQuestionNumber = i - 1;
                            found = true;
                        }
                        break;
                    }
                }
            }
            filterYearList = mYearList;
            onNextQuestion();
            filterredIndex = 1;
            setSecondsText();
        } else {
            // Choosing all clears the filter, so navigation and the label return to the full list.
            filterYearList = new ArrayList<>();
            setSecondsText();
        }
    }

    /**
     * Searches forward from the next index to the end, then from 0 up to the current one, for a
     * question whose Period equals a checked year, so a lone match stays on the current question;
     * with no match the plain next index is returned.
     */
    public int findNextYearIndex() {
        for (int i = mQuestionNumber + 1; i < mQuestionsList.size(); i++) {
            String period = mQuestionsList.get(i).get("Period");
            for (Year y : filterYearList) {
                if (y.isChecked() && y.getText().equals(period)) {
                    return i;
                }
            }
        }

        for (int i = 0; i <= mQuestionNumber; i++) {
            String period = mQuestionsList.get(i).get("Period");
            for (Year y : filterYearList) {
                if (y.isChecked() && y.getText().equals(period)) {
                    return i;
                }
            }
        }
        return mQuestionNumber + 1;
    }

    /**
     * Searches backwards down to 0, then from the last index down to the current one, for a
     * checked Period; with no match the plain previous index is returned.
     */
    public int findPrevYearIndex() {
        for (int i = mQuestionNumber - 1; i >= 0; i--) {
            String period = mQuestionsList.get(i).get("Period");
            for (Year y : filterYearList) {
                if (y.isChecked() && y.getText().equals(period)) {
                    return i;
                }
            }
        }


        for (int i = mQuestionsList.size() - 1; i >= mQuestionNumber; i--) {
            String period = mQuestionsList.get(i).get("Period");
            for (Year y : filterYearList) {
                if (y.isChecked() && y.getText().equals(period)) {
                    return i;
                }
            }
        }
        return mQuestionNumber - 1;
    }

}
