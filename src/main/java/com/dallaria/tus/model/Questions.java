/*
 * Loads the question list for a category and opens QuizActivity, then finishes the calling
 * activity. Stored questions are reused when some exist and the remote-config version for the
 * category group is not newer than the stored one. temelKlinik 2 picks the "klinik_versiyon" pair
 * and any other value picks "temel_versiyon". Otherwise the questions are fetched with Retrofit,
 * turned into string maps, filtered to active ones and saved. The version is recorded, the list is
 * read back from Storage into QuizActivity.mQuestionsList and the quiz is started. An empty or
 * failed fetch shows a toast and finishes without starting the quiz.
 */
package com.dallaria.tus.model;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dallaria.tus.activity.QuizActivity;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Dialogs;
import com.dallaria.tus.util.FirebaseConfigUtil;
import com.dallaria.tus.util.TUSServiceUtil;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * TUS sorularını ilgili kategori ve düzeylerden çeker.
 */

public class Questions {
    /**
     * Scratch list, rebuilt on every successful response before it is written to Storage.
     */
    private static ArrayList<HashMap<String, String>> mQuestionsList;
    /**
     * setDefaultQuestionsForCategory declares its own local update, so this field is not read or
     * written there.
     */
    public static boolean update = true;
    /**
     * The map keys for the four options and the correct answer; the fetch loop fills exactly these
     * keys.
     */
    public static final ArrayList<String> mAnswersKey = new ArrayList<String>() {
        {
            add("Answer1");
            add("Answer2");
            add("Answer3");
            add("Answer4");
            add("RightAnswer");
        }
    };

    /**
     * Soruları sunucuya istek göndererek çeker.
     *
     * @param activity Soruların çekileceği activity
     */
    public static void setDefaultQuestionsForCategory(final Activity activity, final String keyId, final int temelKlinik) {
        int storageTemelVersiyon = Storage.getVersiyon(activity, "temel_versiyon", keyId);
        int storageKlinikVersiyon = Storage.getVersiyon(activity, "klinik_versiyon", keyId);
        final int firebaseTemelVersiyon = FirebaseConfigUtil.getInstance().getVersiyon("temel_versiyon");
        final int firebaseKlinikVersiyon = FirebaseConfigUtil.getInstance().getVersiyon("klinik_versiyon");
        int storageQuestionsSize = 0;
        // A null stored list counts as size 0, which forces a download below.
        if (Storage.getDefaultQuestions(activity, keyId) != null)
            storageQuestionsSize = Storage.getDefaultQuestions(activity, keyId).size();
        boolean update = true;
        // Example: 40 stored questions, temelKlinik 1, remote temel version 3, stored 3 → update
        // is false and the cache is used; a remote version of 4 forces a fetch.
        if (storageQuestionsSize > 0) {
            if (temelKlinik == 2) {
                if (firebaseKlinikVersiyon <= storageKlinikVersiyon)
                    update = false;
            } else {
                if (firebaseTemelVersiyon <= storageTemelVersiyon)
                    update = false;
            }
        }
        // While the new-version flag is unset, one fetch is forced whatever the versions say, and
        // the flag is set so that this happens only once.
        if (!Storage.isNewVersiyon(activity)) {
            Storage.setNewVersiyon(activity, true);
            update = true;
        }
        Crashlytics.log("UPDATE:" + update);
        if (!update) {
            QuizActivity.mQuestionsList = Storage.getDefaultQuestions(activity, keyId);
            // The cached list is shuffled only once, per the isShuffle flag, and saved back so
            // that later openings keep that order.
            if (!Storage.isShuffle(activity)) {
                Collections.shuffle(QuizActivity.mQuestionsList);
                Storage.setIsShuffle(activity, true);
                Storage.setDefaultQuestions(activity, QuizActivity.mQuestionsList, keyId);
            }
            // Every exit path of this method, including both callbacks, sets this to false before
            // finishing the activity.
            Dialogs.destroyActivity = false;
            activity.startActivity(new Intent(activity, QuizActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            activity.finish();
        } else {
            // The callback needs an effectively final copy, because storageQuestionsSize is
            // reassigned above.
            final int finalStorageQuestionsSize = storageQuestionsSize;
            TUSServiceUtil.getTUSService().getQuestions(keyId, Database.getInstance().getIdToken(activity))
                    .enqueue(new Callback<List<TUSSoru>>() {
                @Override
                public void onResponse(Call<List<TUSSoru>> call, Response<List<TUSSoru>> response) {
                    final List<TUSSoru> tusSorus = response.body();
                    // A null body counts as zero questions and leads to the error branch.
                    int successQuestionSize = tusSorus == null ? 0 : tusSorus.size();
                    mQuestionsList = new ArrayList<>();
                    if (successQuestionSize > 0) {
                        for (TUSSoru tusSoru : tusSorus) {
                            HashMap<String, String> map = new HashMap<>();
                            // Keys are exact strings, spelled as here, including "QuesitonId".
                            map.put("QuesitonId", tusSoru.getId() + "");
                            map.put("Question", tusSoru.getQuestion());
                            map.put("Answer1", tusSoru.getAnswer1());
                            map.put("Answer2", tusSoru.getAnswer2());
                            map.put("Answer3", tusSoru.getAnswer3());
                            map.put("Answer4", tusSoru.getAnswer4());
                            map.put("RightAnswer", tusSoru.getCorrectAnswer());
                            map.put("ResimUrl", tusSoru.getResimUrl());
                            map.put("Period", tusSoru.getPeriod());
                            map.put("CategoryId", keyId);
                            // An inactive question lowers the expected total instead of being
                            // added. This keeps list size plus items still to come equal to
                            // successQuestionSize.
                            if (tusSoru.getActive())
                                mQuestionsList.add(map);
                            else successQuestionSize--;
                            // Because of that balance, the sizes become equal only after the last
                            // item. Example: 3 items with the second one inactive → the target
                            // goes 3→2, and only after the third item is the list size 2 == 2. If
                            // every item is inactive, an empty list is saved.
                            if (mQuestionsList.size() == successQuestionSize) {
                                // Example: 40 stored, 40 active fetched → updateDefaultQuestions
                                // with the fetched order; 42 fetched → shuffled and saved with
                                // setDefaultQuestions.
                                if (successQuestionSize == finalStorageQuestionsSize) {
                                    Storage.setIsShuffle(activity, true);
                                    Storage.updateDefaultQuestions(activity, mQuestionsList, keyId);
                                } else {
                                    Collections.shuffle(mQuestionsList);
                                    Storage.setIsShuffle(activity, true);
                                    Storage.setDefaultQuestions(activity, mQuestionsList, keyId);

                                }
                            }
                        }

                        // The version is recorded only after a non-empty response, so an empty or
                        // failed fetch is retried on the next call.
                        if (temelKlinik == 2) {
                            Storage.setVersiyon(activity, "klinik_versiyon", keyId, firebaseKlinikVersiyon);
                        } else {
                            Storage.setVersiyon(activity, "temel_versiyon", keyId, firebaseTemelVersiyon);
                        }
                        // The quiz list is read back from Storage instead of reusing
                        // mQuestionsList.
                        QuizActivity.mQuestionsList = Storage.getDefaultQuestions(activity, keyId);
                        Crashlytics.log("Soru sayısı:" + (QuizActivity.mQuestionsList == null ? 0 : QuizActivity.mQuestionsList.size()));
                        Dialogs.destroyActivity = false;
                        activity.startActivity(new Intent(activity, QuizActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        activity.finish();
                    } else {
                        Crashlytics.log("Soru sayısı sifir.");
                        Toast.makeText(activity, "Veri Çekilemedi", Toast.LENGTH_SHORT).show();
                        Dialogs.destroyActivity = false;
                        activity.finish();
                    }
                }

                @Override
                public void onFailure(Call<List<TUSSoru>> call, Throwable t) {
                    // On a network failure the version is left unchanged, and the error message is
                    // shown before the activity finishes.
                    Crashlytics.log(Log.ERROR, "QUESTIONS", "Sorular cekilemedi");
                    Crashlytics.logException(t);
                    Dialogs.destroyActivity = false;
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            });
        }
    }
}
