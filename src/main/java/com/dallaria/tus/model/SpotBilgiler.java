/*
 * Loads spot questions for one subject and opens SpotActivity, then finishes the calling activity.
 * Stored spots under "SPOT_" plus the subject id are reused when some exist and the remote
 * "spot_versiyon" is not newer than the stored one. Otherwise they are fetched, filtered to active
 * entries and saved, and the version is recorded. The list is read back from Storage and
 * SpotActivity is started. Unlike Questions there is no shuffling and no forced first fetch. An
 * empty or failed fetch shows a toast and finishes.
 */
package com.dallaria.tus.model;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dallaria.tus.activity.SpotActivity;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.util.Dialogs;
import com.dallaria.tus.util.FirebaseConfigUtil;
import com.dallaria.tus.util.TUSServiceUtil;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Spot soruları ilgili kategorilerden çeken sınıf
 */

public class SpotBilgiler {
    /**
     * Scratch list, rebuilt on each successful response before it is saved.
     */
    private static ArrayList<HashMap<String, String>> mQuestionsList;

    /**
     * Spot soruları sunucudan çeker.
     *
     * @param activity Spot soruların çekileceği activity
     */
    public static void setDefaultQuestionsForSubject(final Activity activity, final int subId) {
        // Example: subId 7 → "SPOT_7", used for both the stored spots and their version. The
        // server request and CategoryId use the plain id "7".
        final String keyId = "SPOT_" + subId;
        // Each subject keeps its own spot version under that key, so a new version re-downloads
        // each subject the next time it is opened.
        int storageSpotVersiyon = Storage.getVersiyon(activity, "spot_versiyon", keyId);
        final int firebaseSpotVersiyon = FirebaseConfigUtil.getInstance().getVersiyon("spot_versiyon");
        int storageQuestionsSize = 0;
        // A null stored list counts as size 0 and forces a download.
        if (Storage.getDefaultSpots(activity, keyId) != null)
            storageQuestionsSize = Storage.getDefaultSpots(activity, keyId).size();
        boolean update = true;
        // Example: 25 stored spots, remote version 2, stored 2 → cached; remote 3 → fetched again.
        if (storageQuestionsSize > 0) {
            if (firebaseSpotVersiyon <= storageSpotVersiyon)
                update = false;
        }
        // The cached spots are used in their stored order.
        if (!update) {
            SpotActivity.mQuestionsList = Storage.getDefaultSpots(activity, keyId);
            Dialogs.destroyActivity = false;
            activity.startActivity(new Intent(activity, SpotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            activity.finish();
        } else {

            TUSServiceUtil.getTUSService().getSpots(subId + "", Database.getInstance().getIdToken(activity))
                    .enqueue(new Callback<List<Spot>>() {
                @Override
                public void onResponse(Call<List<Spot>> call, Response<List<Spot>> response) {
                    final List<Spot> spots = response.body();
                    int successQuestionSize = spots == null ? 0 : spots.size();
                    mQuestionsList = new ArrayList<>();
                    if (successQuestionSize > 0) {
                        for (Spot spot : spots) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("QuesitonId", spot.getId() + "");
                            map.put("Question", spot.getQuestion());
                            // Spots carry only a question and one answer, with no option keys.
                            map.put("RightAnswer", spot.getAnswer());
                            map.put("CategoryId", subId + "");
                            if (spot.getActive())
                                mQuestionsList.add(map);
                            else successQuestionSize--;

                            // The sizes therefore match only after the last spot, so the list is
                            // saved once. Example: 4 spots with one inactive → saved with 3
                            // entries after the fourth spot.
                            if (mQuestionsList.size() == successQuestionSize) {
                                Storage.setDefaultSpots(activity, mQuestionsList, keyId);
                            }
                        }
                        // The version is saved only after a non-empty body, so an empty or failed
                        // fetch is retried next time.
                        Storage.setVersiyon(activity, "spot_versiyon", keyId, firebaseSpotVersiyon);
                        // Read back from Storage instead of using mQuestionsList directly.
                        SpotActivity.mQuestionsList = Storage.getDefaultSpots(activity, keyId);
                        Crashlytics.log("Soru sayısı:" + (SpotActivity.mQuestionsList == null ? 0 : SpotActivity.mQuestionsList.size()));
                        Dialogs.destroyActivity = false;
                        activity.startActivity(new Intent(activity, SpotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        activity.finish();
                    } else {
                        // A null or empty body leaves the version and the stored spots unchanged
                        // and closes the activity.
                        Crashlytics.log("Soru sayısı sifir.");
                        Toast.makeText(activity, "Veri Çekilemedi", Toast.LENGTH_SHORT).show();
                        Dialogs.destroyActivity = false;
                        activity.finish();
                    }

                }

                @Override
                public void onFailure(Call<List<Spot>> call, Throwable t) {
                    // On a network failure the stored data and version are untouched, and the
                    // error message is shown before finishing.
                    t.printStackTrace();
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
