/*
 * Runs a flashcard study screen over the static list mQuestionsList: each question's text goes on
 * a button, and its RightAnswer goes on one of two card faces that flip to reveal it. onCreate
 * picks the starting index, either from a notification's qid or from the position saved in
 * Storage. It then wires the layouts and calls onNextQuestion, which moves the index with
 * wrap-around and refills the views. onNextQuestion, onPrevQuestion, flipCard and setSecondsText
 * share mQuestionNumber, mIsBackVisible and the favorite flag; setSecondsText saves the position
 * and shows the counter. Favorites are written to the "favoritespots" SQL table and mirrored in
 * the static favQuestionsList, so mQuestionsList must be filled before launch or onCreate's catch
 * shows an error dialog.
 */
package com.dallaria.tus.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallaria.tus.R;
import com.dallaria.tus.fragment.ImageFragment;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.model.Questions;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.SQLDatabaseHelper;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Ads;
import com.dallaria.tus.util.Colors;
import com.dallaria.tus.util.Dialogs;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class SpotActivity extends AppCompatActivity implements View.OnClickListener {
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    private int correctAnswers;
    private int wrongAnswers;
    private TextView mQuestionButton;

    private TextView mQuizTimeLeft;
    private TextView mPointsText;
    private TextView mAnswer1;
    private TextView mAnswer2;
    private TextView mAnswer3;
    private TextView mAnswer4;
    private TextView mAnswer5;

    private ImageView mSkipPowerup;
    private TextView mSkipPrice;
    private ImageView mPrevPowerup;
    private ImageView mAnsPowerup;
    private TextView mPlayerGems;
    private int quizPoints;
    private int progress;
    private int maxProgress;
    private boolean isDialogShowed;
    private boolean isVideoCorrectlyShowed;
    private boolean isShieldActivated;
    private boolean stopTimer;


    /**
     * Built during field initialization, before mPointsText and mSkipPrice are assigned, so it
     * holds two nulls; initTexts uses only its length, pairing each position with mTextViewsId, so
     * only the first two of the three ids are read.
     */
    private final TextView[] mTextViews = new TextView[] {
            mPointsText, mSkipPrice
    };
    private final int[] mTextViewsId = new int[]{
            R.id.txt_SkipPrice,
            R.id.txt_PrevPrice,
            R.id.txt_AnsPrice
    };
    /**
     * Order matches mAnswers: position 0 is the front face btn_Answer1 and position 1 is the back
     * face btn_Answer2, which flipCard and onNextQuestion rely on.
     */
    private final int[] mAnswersId = new int[]{
            R.id.btn_Answer1,
            R.id.btn_Answer2
    };
    private final int[] mImageViewsId = new int[]{
            R.id.powerup_Skip,
            R.id.powerup_Prev,
            R.id.powerup_Ans
    };
    /**
     * Read in parallel with mImageViewsId by initImages; since mImageViews has three slots, only
     * the first three drawables are used.
     */
    private final int[] mDrawablesId = new int[]{
            R.drawable.pu_flask,
            R.drawable.pu_shield,
            R.drawable.pu_skip,
            R.drawable.ic_gems,
            R.drawable.ic_gems,
            R.drawable.ic_gems
    };
    /**
     * Also built before the views exist, so its elements are null; each loop over it looks the
     * view up by mAnswersId at the same position.
     */
    private final TextView[] mAnswers = new TextView[] {
            mAnswer1, mAnswer2
    };
    private final ImageView[] mImageViews = new ImageView[] {
            mSkipPowerup, mPrevPowerup, mAnsPowerup
    };
    /**
     * Starts at -1 so that the first increment in onNextQuestion lands on 0; onCreate replaces it
     * with a stored or looked-up index that is likewise one below the question to show.
     */
    private int mQuestionNumber = -1;
    /**
     * True when btn_Answer2 is the face showing; flipCard toggles it, and onNextQuestion uses it
     * to put the answer on whichever face is hidden.
     */
    private boolean mIsBackVisible = false;

    public static ArrayList<HashMap<String, String>> mQuestionsList;
    public static ArrayList<HashMap<String, String>> favQuestionsList;
    /**
     * comeFromNotification and afterNotification form a two-step state that setSecondsText
     * advances. isFavoriteScreen is part of the Storage key, so the favorites list and the normal
     * list keep separate saved positions.
     */
    public static boolean comeFromNotification,afterNotification,isFavoriteScreen;
    private boolean favorite = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        comeFromNotification = false;
        afterNotification = false;
        // findIndexOfQuestion returns -1 on no match, which becomes -2 here and falls to the saved
        // position; a match at position 4 gives 3, and onNextQuestion's increment then shows
        // position 4.
        if(NotificationMap.get("qid") != null) {
            int index = findIndexOfQuestion(NotificationMap.get("qid")) - 1;
            if(index < -1) {
                mQuestionNumber = Storage.getQuestionIndex(StaticData.SUB_ID + Database.getInstance().mUser.getUid() + isFavoriteScreen, SpotActivity.this);
            }else{
                mQuestionNumber  = index;
                NotificationMap.removeAll();
                comeFromNotification = true;
            }
        }else{
            mQuestionNumber = Storage.getQuestionIndex(StaticData.SUB_ID + Database.getInstance().mUser.getUid() + isFavoriteScreen, SpotActivity.this);
        }
        ImageView favImage = findViewById(R.id.powerup_Fav);
        TextView favText = findViewById(R.id.txt_Fav);
        // All setup sits inside this try, so any exception, including size() on a null
        // mQuestionsList, is logged to Crashlytics and ends in an error dialog instead of a crash.
        try {
            progress = mQuestionsList.size();
            maxProgress = mQuestionsList.size();
            initButtons();
            initTexts();
            initImages();
            if(isFavoriteScreen) {
                // An empty favorites list shows the not-found dialog and returns before any
                // listener is attached or any question is loaded.
                if(mQuestionsList == null || mQuestionsList.isEmpty()) {
                    Dialogs.singleButton(SpotActivity.this, R.string.favori_spot_bulunamadi, R.string.finish, 0, SpotActivity.this);
                    return;
                }
            }
            LinearLayout nextQuestion = findViewById(R.id.nextQuestionLayout);

            nextQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 20 is the code usePowerup maps to skipping ahead.
                    usePowerup(20);
                }
            });

            LinearLayout prevQuestion = findViewById(R.id.prevQuestionLayout);

            prevQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usePrevAnswer();
                }
            });

            LinearLayout showAnswer = findViewById(R.id.showAnswerLayout);

            showAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useShowAnswer();
                }
            });

            final LinearLayout favQuestion = findViewById(R.id.favQuestionLayout);

            favQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!favorite) {
                        SQLDatabaseHelper sqlDatabaseHelper = new SQLDatabaseHelper(getBaseContext());
                        // CategoryId is put into the map before it is serialized, so the stored
                        // JSON carries it and the delete branch can read it back from the same
                        // map.
                        mQuestionsList.get(mQuestionNumber).put("CategoryId", "" + StaticData.SUB_ID);
                        sqlDatabaseHelper.insertTable("favoritespots", "" + StaticData.SUB_ID, mQuestionsList.get(mQuestionNumber).get("QuesitonId"), new Gson().toJson(mQuestionsList.get(mQuestionNumber)));
                        sqlDatabaseHelper.closeDB();
                        favImage.setImageResource(R.drawable.star);
                        favText.setText(R.string.cikar);
                        // isFavFound searches this in-memory list, so adding here keeps the star
                        // correct when the user comes back to this question.
                        favQuestionsList.add(mQuestionsList.get(mQuestionNumber));
                        favorite = true;
                    }else{
                        SQLDatabaseHelper sqlDatabaseHelper = new SQLDatabaseHelper(getBaseContext());
                        sqlDatabaseHelper.deleteValue("favoritespots", mQuestionsList.get(mQuestionNumber).get("CategoryId"),mQuestionsList.get(mQuestionNumber).get("QuesitonId"));
                        sqlDatabaseHelper.closeDB();
                        favImage.setImageResource(R.drawable.unstar);
                        favText.setText(R.string.ekle);
                        // List.remove(Object) matches by HashMap.equals, so it removes an entry
                        // with exactly the same key-value pairs, including the CategoryId put in
                        // above.
                        favQuestionsList.remove(mQuestionsList.get(mQuestionNumber));
                        favorite = false;
                        // On the favorites screen, unstarring drops the question from the list
                        // being browsed, and usePrevAnswer steps back one. With 5 items, removing
                        // index 3 leaves 4 and the decrement shows index 2; removing index 0 wraps
                        // to the last item. The star is forced back on because every remaining
                        // item there is a favorite.
                        if(isFavoriteScreen) {
                            mQuestionsList.remove(mQuestionNumber);
                            usePrevAnswer();
                            favImage.setImageResource(R.drawable.star);
                            favText.setText(R.string.cikar);
                            favorite = true;
                        }
                    }
                }
            });

            // onNextQuestion must fill the first question before timerBar's setSecondsText saves
            // and shows the counter; loadAnimations must run before any flipCard call uses the
            // animator sets.
            onNextQuestion();
            timerBar();
            loadAnimations();
            changeCameraDistance();
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "QUESTIONS", "Sorular cekilemedi");
            Crashlytics.logException(e);
            Dialogs.singleButton(SpotActivity.this, R.string.there_was_a_problem, R.string.finish, 0, SpotActivity.this);
        }
    }

    /**
     * Matches the current question against favQuestionsList by QuesitonId; it returns false on an
     * empty or null question list and expects mQuestionNumber to be in range.
     */
    public boolean isFavFound() {
        if(mQuestionsList == null || mQuestionsList.size() == 0) {
            return false;
        }
        HashMap<String,String> item = mQuestionsList.get(mQuestionNumber);
        Iterator<HashMap<String, String>> it = favQuestionsList.iterator();
        while(it.hasNext()) {
            HashMap<String,String> favQuestion = it.next();
            if(favQuestion.get("QuesitonId").equals(item.get("QuesitonId"))) {
                return true;
            }
        }
        return false;
    }

    private void changeCameraDistance() {
        // Scaling by density keeps the 3D flip's perspective consistent across screens; a density
        // of 2.0 gives a camera distance of 16000.
        float scale = getResources().getDisplayMetrics().density * 8000;
        mAnswer1 = findViewById(R.id.btn_Answer1);
        mAnswer2 = findViewById(R.id.btn_Answer2);
        mAnswer1.setCameraDistance(scale);
        mAnswer2.setCameraDistance(scale);
    }

    private void loadAnimations() {
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);
    }

    /**
     * The out animation always runs on the face now showing and the in animation on the other one,
     * and then the flag records which face is visible.
     */
    public void flipCard() {
        mAnswer1 = findViewById(R.id.btn_Answer1);
        mAnswer2 = findViewById(R.id.btn_Answer2);
        if (!mIsBackVisible) {
            mSetRightOut.setTarget(mAnswer1);
            mSetLeftIn.setTarget(mAnswer2);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;
        } else {
            mSetRightOut.setTarget(mAnswer2);
            mSetLeftIn.setTarget(mAnswer1);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;
        }
    }

    private void initButtons() {
        mQuestionButton = findViewById(R.id.btn_Question);
        mQuestionButton.setBackgroundColor(Colors.playButton(this));
        mQuestionButton.setAlpha(.9f);


        // Each pass styles the view found by mAnswersId at the same position; the loop variable
        // only supplies the iteration count.
        int i = 0;
        for (TextView item : mAnswers) {
            item = findViewById(mAnswersId[i]);
            item.setPadding(5,5,0,0);
            item.setTextColor(Color.WHITE);
            item.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
            i++;
        }
    }

    /**
     * Writes the "position / total" counter and, outside the notification path, saves
     * mQuestionNumber - 1. Viewing index 6 saves 5, so the next launch loads 5 and
     * onNextQuestion's increment reopens 6.
     */
    private void setSecondsText() {
        if (mQuizTimeLeft == null) {
            mQuizTimeLeft = findViewById(R.id.txt_QuizTimeLeft);
        }
        // After a notification start, the first call sets afterNotification and the second clears
        // comeFromNotification; neither call overwrites the saved position.
        if(comeFromNotification) {
            if(afterNotification) {
                comeFromNotification = false;
            }else{
                afterNotification = true;
            }
        }else{
            Storage.setQuestionIndex(StaticData.SUB_ID + Database.getInstance().mUser.getUid()+ isFavoriteScreen, mQuestionNumber - 1, this);
        }
        // Index 0 of a 12-item list shows "1 / 12".
        mQuizTimeLeft.setText(String.format(Locale.ITALIAN, "%s%s", String.valueOf(mQuestionNumber + 1), " / " + mQuestionsList.size()));
    }

    /**
     * Starts a self-reposting runnable on a one-millisecond delay that keeps going only while
     * Dialogs.destroyActivity is false, stopTimer is false and progress is above zero, and then
     * ends the set through onTimeFinish.
     */
    private void timerBar() {
        mQuizTimeLeft = findViewById(R.id.txt_QuizTimeLeft);
        setSecondsText();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // keep polling while the screen is active and progress remains
                if (!Dialogs.destroyActivity && !stopTimer && SpotActivity.this.progress > 0) {
                    new Handler().postDelayed(this, 1);
                } else {
                    onTimeFinish();
                }
            }
        }, 1);
    }

    /**
     * With at least 100 points and a loaded rewarded ad, the first call offers more time through a
     * dialog; once that dialog has been shown and isVideoCorrectlyShowed is set, the screen
     * finishes. Without both conditions it finishes at once.
     */
    private void onTimeFinish() {
        if (quizPoints >= 100 && Ads.mRewardedVideoAd.isLoaded()) {
            if (isDialogShowed && isVideoCorrectlyShowed) {
                this.onQuizFinish(SpotActivity.this);
            } else {
                isDialogShowed = true;
                Dialogs.moreTime(SpotActivity.this, SpotActivity.this);
            }
        } else {
            onQuizFinish(SpotActivity.this);
        }
    }

    private void initTexts() {
        int i = 0;
        for (TextView textView : mTextViews) {
            textView = findViewById(mTextViewsId[i]);
            textView.setTextColor(Color.WHITE);
            i++;
        }
    }

    private void initImages() {
        int i = 0;
        for (ImageView image : mImageViews) {
            image = findViewById(mImageViewsId[i]);
            image.setImageResource(mDrawablesId[i]);
            image.setOnClickListener(this);
            i++;
        }
    }

    /**
     * Shows an interstitial ad before closing the screen.
     */
    private void onQuizFinish(Activity activity) {
        Ads.showInterstitial(this);
        finish();
    }

    /**
     * Refilling progress to 900 lets timerBar's loop pass its progress check again when restarted.
     */
    private void extraSeconds() {
        this.progress = 900;

        this.timerBar();
    }

    private void onNextQuestion() {
        activateAllPowerups();
        // On the second step of the notification path, the plain increment is replaced by the
        // saved index plus one.
        mQuestionNumber++;
        if(comeFromNotification && afterNotification) {
            mQuestionNumber = Storage.getQuestionIndex(StaticData.SUB_ID + Database.getInstance().mUser.getUid()+ isFavoriteScreen, SpotActivity.this);
            mQuestionNumber++;
        }
        // Wrap-around: with 10 questions, index 10 becomes 0, and any negative index is clamped to
        // 0.
        if (mQuestionNumber >= mQuestionsList.size()) {
            mQuestionNumber = 0;
        }
        if(mQuestionNumber < 0) {
            mQuestionNumber = 0;
        }
        if(isFavFound()) {
            favorite = true;
        }else{
            favorite = false;

        }
        ImageView favImage = findViewById(R.id.powerup_Fav);
        TextView favText = findViewById(R.id.txt_Fav);
        // Every item on the favorites screen is a favorite, so the star is shown whatever
        // isFavFound returned.
        if(isFavoriteScreen) {
            favorite = true;
        }
        if(!favorite) {
            favImage.setImageResource(R.drawable.unstar);
            favText.setText(R.string.ekle);
        }else{
            favImage.setImageResource(R.drawable.star);
            favText.setText(R.string.cikar);
        }
        if (mQuestionButton == null) {
            mQuestionButton = findViewById(R.id.btn_Question);
        }

        Collections.shuffle(Questions.mAnswersKey);

        try {
            if(mQuestionNumber < mQuestionsList.size()) {
                mQuestionButton.setText(mQuestionsList.get(mQuestionNumber).get("Question"));
                final String resimURL = mQuestionsList.get(mQuestionNumber).get("ResimUrl");
                // With an image URL, tapping the question opens it in an ImageFragment; otherwise
                // the listener is cleared so an earlier question's image cannot open.
                if(resimURL != null) {
                    mQuestionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(resimURL != null) {
                                ImageFragment imageFragment = new ImageFragment();
                                imageFragment.setImage(resimURL);
                                imageFragment.show(getFragmentManager(),"TAG");
                            }

                        }
                    });
                }else{
                    mQuestionButton.setOnClickListener(null);
                }
                int counter = 0;
                // The answer always goes on the hidden face and the visible face is blanked, so a
                // new question starts unrevealed. If the back is showing, btn_Answer1 gets
                // RightAnswer; otherwise btn_Answer2 gets it.
                for (TextView item : mAnswers) {
                    if (item == null) {
                        item = findViewById(mAnswersId[counter]);
                    }
                    if(counter == 0) {
                        if(mIsBackVisible) {
                            item.setText(mQuestionsList.get(mQuestionNumber).get("RightAnswer"));
                        }else{
                            item.setText("");
                        }

                    }else{
                        if(mIsBackVisible) {
                            item.setText("");
                        }else{
                            item.setText(mQuestionsList.get(mQuestionNumber).get("RightAnswer"));
                        }

                    }
                    item.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
                    item.setOnClickListener(this);
                    counter++;
                }
            }else{
                stopTimer = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Dialogs.singleButton(SpotActivity.this, R.string.there_was_a_problem, R.string.finish, 0, SpotActivity.this);
            stopTimer = true;
        }
    }

    /**
     * Mirrors onNextQuestion but steps backwards: with 10 questions, index 0 moves to -1 and wraps
     * to 9. An emptied favorites list wraps to -1 and stops the loop.
     */
    private void onPrevQuestion() {
        activateAllPowerups();
        mQuestionNumber--;
        if(comeFromNotification && afterNotification) {
            mQuestionNumber = Storage.getQuestionIndex(StaticData.SUB_ID + Database.getInstance().mUser.getUid()+ isFavoriteScreen, SpotActivity.this);
            mQuestionNumber++;
        }
        if (mQuestionNumber < 0) {
            mQuestionNumber = mQuestionsList.size() - 1;
        }
        // Clamps an index past the end, for example after the favorites list shrank while viewing
        // its last item.
        if(mQuestionNumber > mQuestionsList.size() - 1) {
            mQuestionNumber = mQuestionsList.size() - 1;
        }
        if(isFavFound()) {
            favorite = true;
        }else{
            favorite = false;

        }
        ImageView favImage = findViewById(R.id.powerup_Fav);
        TextView favText = findViewById(R.id.txt_Fav);
        if(isFavoriteScreen) {
            favorite = true;
        }
        if(!favorite) {
            favImage.setImageResource(R.drawable.unstar);
            favText.setText(R.string.ekle);
        }else{
            favImage.setImageResource(R.drawable.star);
            favText.setText(R.string.cikar);
        }
        if (mQuestionButton == null) {
            mQuestionButton = findViewById(R.id.btn_Question);
        }



        Collections.shuffle(Questions.mAnswersKey);

        try {
            if(mQuestionNumber >= 0 && mQuestionNumber < mQuestionsList.size()) {
                mQuestionButton.setText(mQuestionsList.get(mQuestionNumber).get("Question"));
                final String resimURL = mQuestionsList.get(mQuestionNumber).get("ResimUrl");
                if(resimURL != null) {
                    mQuestionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(resimURL != null) {
                                ImageFragment imageFragment = new ImageFragment();
                                imageFragment.setImage(resimURL);
                                imageFragment.show(getFragmentManager(),"TAG");
                            }

                        }
                    });
                }else{
                    mQuestionButton.setOnClickListener(null);
                }
                int counter = 0;
                for (TextView item : mAnswers) {
                    if (item == null) {
                        item = findViewById(mAnswersId[counter]);
                    }
                    if(counter == 0) {
                        if(mIsBackVisible) {
                            item.setText(mQuestionsList.get(mQuestionNumber).get("RightAnswer"));
                        }else{
                            item.setText("");
                        }

                    }else{
                        if(mIsBackVisible) {
                            item.setText("");
                        }else{
                            item.setText(mQuestionsList.get(mQuestionNumber).get("RightAnswer"));
                        }

                    }
                    item.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
                    item.setOnClickListener(this);
                    counter++;
                }
            }else{
                stopTimer = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Dialogs.singleButton(SpotActivity.this, R.string.there_was_a_problem, R.string.finish, 0, SpotActivity.this);
            stopTimer = true;

        }
    }

    /**
     * Removes the click listeners from both card faces, looking each view up by id where the array
     * slot is null.
     */
    private void disableAnswerButtons() {
        int i = 0;
        for (TextView item : mAnswers) {
            if (item == null) {
                item = findViewById(mAnswersId[i]);
            }
            item.setOnClickListener(null);
            i++;
        }
    }

    /**
     * Marks the shield as active and greys out the skip powerup until activateAllPowerups runs on
     * the next question change.
     */
    private void onShieldUsed() {
        isShieldActivated = true;
        disableAllPowerups();
    }

    /**
     * Each skip lowers progress by one; when it reaches 0, timerBar's loop stops at its next
     * check and ends the set. setSecondsText runs after the move so the new position is saved
     * and shown.
     */
    private void onSkipUsed() {
        progress--;
        onNextQuestion();
        setSecondsText();
    }

    /**
     * Only the skip powerup is greyed and made unclickable; the other two stay active.
     */
    private void disableAllPowerups() {
        final int secondaryText = ContextCompat.getColor(this, R.color.grey_300);

        mSkipPowerup = findViewById(R.id.powerup_Skip);
        mSkipPowerup.setImageResource(R.drawable.pu_skip_used);
        mSkipPowerup.setClickable(false);
        mSkipPrice = findViewById(R.id.txt_SkipPrice);
        mSkipPrice.setTextColor(secondaryText);

    }

    /**
     * Runs at the start of every question change, restoring the normal icons and clickability of
     * all three powerups and the skip price's white text.
     */
    private void activateAllPowerups() {
        mSkipPowerup = findViewById(R.id.powerup_Skip);
        mSkipPowerup.setImageResource(R.drawable.pu_skip);
        mSkipPowerup.setClickable(true);
        mSkipPrice = findViewById(R.id.txt_SkipPrice);
        mSkipPrice.setTextColor(Color.WHITE);

        mPrevPowerup = findViewById(R.id.powerup_Prev);
        mPrevPowerup.setImageResource(R.drawable.pu_prev);
        mPrevPowerup.setClickable(true);

        mAnsPowerup = findViewById(R.id.powerup_Ans);
        mAnsPowerup.setImageResource(R.drawable.pu_flask);
        mAnsPowerup.setClickable(true);


    }

    private void usePowerup(int powerup) {
        // 5 activates the shield, 20 skips to the next question
        switch (powerup) {
            case 5:
                onShieldUsed();
                break;

            case 20:
                onSkipUsed();
                break;

            default:
                break;
        }
    }

    /**
     * Both dialog buttons end the screen through onQuizFinish. The powerup images registered in
     * initImages go to their actions, and taps on the answer faces fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_DialogButton:
                Dialogs.getDialog().dismiss();
                this.onQuizFinish(SpotActivity.this);
                break;

            case R.id.btn_NoMoreTime:
                Dialogs.getDialog().dismiss();
                this.onQuizFinish(SpotActivity.this);
                break;

            case R.id.powerup_Prev:
                usePrevAnswer();
                break;

            case R.id.powerup_Skip:
                usePowerup(20);
                break;

            case R.id.powerup_Ans:
                useShowAnswer();
                break;
            default:
                break;
        }
    }

    private void usePrevAnswer() {
        onPrevQuestion();
        setSecondsText();
    }

    /**
     * Flipping reveals the hidden face, which onNextQuestion filled with RightAnswer.
     */
    private void useShowAnswer() {
        flipCard();
    }

    /**
     * Linear scan by QuesitonId that skips entries without that key; the first match wins when ids
     * repeat, and a null list or no match returns -1, which onCreate treats as not found.
     */
    public int findIndexOfQuestion(String id) {
        if(mQuestionsList == null) {
            return -1;
        }
        Iterator<HashMap<String, String>> it = mQuestionsList.iterator();
        int c = 0;
        while(it.hasNext()) {
            HashMap<String,String> item = it.next();
            if(item.get("QuesitonId") != null) {
                if(item.get("QuesitonId").equals(id)) {
                    return c;
                }
            }
            c++;
        }
        return -1;
    }

    /**
     * Back presses go through Dialogs.quit instead of finishing the activity directly.
     */
    @Override
    public void onBackPressed() {
        Dialogs.quit(SpotActivity.this, true);
    }
}
