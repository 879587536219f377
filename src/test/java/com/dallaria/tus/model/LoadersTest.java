/*
 * Checks when the loading screen reuses stored questions and spots and when it downloads them
 * again, by counting requests on the test server. Questions are cached per category and refetched
 * only when the version of their own group, temel or klinik, rises. Spots are cached per subject
 * and refetched when the spot version rises. The versions helper takes these remote versions in
 * the order temel, klinik, spot.
 */
package com.dallaria.tus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.activity.MainActivity;
import com.dallaria.tus.activity.QuizActivity;
import com.dallaria.tus.activity.QuizStartActivity;
import com.dallaria.tus.activity.SpotActivity;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadersTest extends AppTestCase {

    /**
     * Puts the remote versions back to 1 after each test, so a raised version does not leak into
     * the next test.
     */
    @After
    public void restoreVersions() {
        versions(1, 1, 1);
    }

    /** Questions or spots as the TUS API sends them, the text of each being text + id. */
    private static String items(String text, int... ids) {
        StringBuilder b = new StringBuilder("[");
        // A comma is added only between items, because the buffer holds more than the opening
        // bracket only after the first item. For example, items("S", 1, 2) gives questions S1 and
        // S2.
        for (int id : ids)
            b.append(b.length() > 1 ? "," : "").append("{\"id\":").append(id).append(",\"question\":\"").append(text).append(id)
                    .append("\",\"answer\":\"a\",\"correctAnswer\":\"e\",\"active\":true}");
        return b.append("]").toString();
    }

    private static List<String> values(List<HashMap<String, String>> list, String key) {
        List<String> out = new ArrayList<>();
        for (HashMap<String, String> m : list) out.add(m.get(key));
        return out;
    }

    /**
     * A null key means the spot path. The request count is the server's running total, so a load
     * served from storage leaves it unchanged.
     */
    private Activity load(String key, int requests) throws Exception {
        Intent intent = key == null ? new Intent() : new Intent().putExtra("KEY_TYPE", key);
        QuizStartActivity start = Robolectric.buildActivity(QuizStartActivity.class, intent).setup().get();
        waitUntil(start::isFinishing);
        assertNotNull(shadowOf(start).getNextStartedActivity());
        assertEquals(requests, server.getRequestCount());
        return start;
    }

    @Test
    public void questionsAreReusedUntilTheirOwnTemelOrKlinikVersionIsNewer() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).get();
        signIn(main, "ali@example.com");
        // A stale stored question 99 and a stored temel version 1 are set up. The first load still
        // downloads and replaces them with ids 1 to 7.
        ArrayList<HashMap<String, String>> old = new ArrayList<>();
        old.add(new HashMap<>());
        old.get(0).put("QuesitonId", "99");
        Storage.setDefaultQuestions(main, old, "Anatomi");
        Storage.setVersiyon(main, "temel_versiyon", "Anatomi", 1);
        api.put("/questions/Anatomi", items("S", 1, 2, 3, 4, 5, 6, 7));
        api.put("/questions/Dahiliye", items("D", 8, 9));
        load("Anatomi", 1);
        List<String> order = values(QuizActivity.mQuestionsList, "QuesitonId");
        // Compared as sets, since the stored order may differ from the order sent.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")), new HashSet<>(order));
        // The second load makes no request and gives the same order as the first.
        load("Anatomi", 1);
        assertEquals(order, values(QuizActivity.mQuestionsList, "QuesitonId"));
        load("Dahiliye", 2);

        // Raising only temel leaves Dahiliye cached, so the count stays 2, but refetches Anatomi,
        // so it reaches 3.
        versions(2, 1, 1);
        api.put("/questions/Anatomi", items("Yeni", 7, 6, 5, 4, 3, 2, 1));
        load("Dahiliye", 2);
        Activity a = load("Anatomi", 3);
        // The refetch keeps the stored order and rewrites each question's text in place. The first
        // question now reads Yeni plus its old id, although the server sent the ids reversed.
        assertEquals(order, values(Storage.getDefaultQuestions(a, "Anatomi"), "QuesitonId"));
        assertEquals("Yeni" + order.get(0), QuizActivity.mQuestionsList.get(0).get("Question"));
        assertEquals(2, Storage.getVersiyon(a, "temel_versiyon", "Anatomi"));

        // Raising klinik refetches Dahiliye, reaching 4 requests, and leaves Anatomi cached at 3.
        versions(2, 2, 1);
        load("Anatomi", 3);
        load("Dahiliye", 4);
        assertEquals(2, Storage.getVersiyon(a, "klinik_versiyon", "Dahiliye"));
    }

    @Test
    public void spotsAreReusedUntilTheRemoteSpotVersionIsNewerForEachSubject() throws Exception {
        signIn(Robolectric.buildActivity(MainActivity.class).get(), "ali@example.com");
        StaticData.SUB_ID = 8;
        api.put("/spots/8", items("P", 4));
        load(null, 1);
        StaticData.SUB_ID = 7;
        api.put("/spots/7", items("Q", 1, 2));
        load(null, 2);
        // A changed payload is ignored while the spot version is unchanged, so the cached Q1 and
        // Q2 come back.
        api.put("/spots/7", items("Q", 3));
        load(null, 2);
        assertEquals(Arrays.asList("Q1", "Q2"), values(SpotActivity.mQuestionsList, "Question"));
        versions(1, 1, 2);
        // Version 2 refetches subject 7, and its stored spots are replaced, not merged, leaving
        // only spot 3 under SPOT_7.
        Activity a = load(null, 3);
        assertEquals(Arrays.asList("Q3"), values(SpotActivity.mQuestionsList, "Question"));
        assertEquals(Arrays.asList("3"), values(Storage.getDefaultSpots(a, "SPOT_7"), "QuesitonId"));
        // Subject 8 was cached under spot version 1, so it is refetched as well.
        StaticData.SUB_ID = 8;
        api.put("/spots/8", items("P", 5));
        load(null, 4);
        assertEquals(Arrays.asList("P5"), values(SpotActivity.mQuestionsList, "Question"));
    }
}
