/*
 * Drives the two category screens in Robolectric and checks where each card leads, depending on
 * StaticData.CAT_TYPE. With the default type, a card opens QuizStartActivity with its category
 * key. With type 2, a card fetches /subjects/<key> from the stubbed API, fills StaticData.konuList
 * and Storage, and opens SubjectListActivity. The tests also check that cached topics are reused
 * until the remote spot version rises. Empty or unparseable answers must leave the screen as it
 * was, with a toast.
 */
package com.dallaria.tus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.R;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoryActivityTest extends AppTestCase {
    /**
     * Two-topic answer; the tests read index 1 ("Kemik", id 8), so they also check that the
     * answer's order is kept.
     */
    private static final String TOPICS = "[{\"id\":7,\"name\":\"Kas\"},{\"id\":8,\"name\":\"Kemik\"}]";

    /**
     * The second test raises the third version to 2, so every test ends by putting all three back
     * to 1.
     */
    @After
    public void restoreVersions() {
        versions(1, 1, 1);
    }

    /**
     * Builds a fresh instance and takes it through setup (create, start, resume). temel picks
     * TemelCategoryActivity, otherwise KlinikCategoryActivity.
     */
    private static Activity screen(boolean temel) {
        Class<? extends Activity> c = temel ? TemelCategoryActivity.class : KlinikCategoryActivity.class;
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * The start may only be queued after an asynchronous fetch, so this waits with peek, which
     * leaves the intent queued. It then takes the intent with getNextStartedActivity, which
     * removes it, so the next click is judged only on its own start.
     */
    private static Intent click(Activity a, int card) throws Exception {
        a.findViewById(card).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Compares the target by class name and checks that the KEY_TYPE extra carries the category
     * key.
     */
    private static void assertOpens(Intent i, Class<?> screen, String key) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(key, i.getStringExtra("KEY_TYPE"));
    }

    @Test
    public void cardsOpenTheQuizOrTheDownloadedTopicList() throws Exception {
        // Cards and keys are parallel arrays. The first six cards belong to the temel screen and
        // the other five to the klinik one, which matches the i < 6 choice below.
        int[] cards = {R.id.anatomi_cardview, R.id.fizyoloji_cardview, R.id.biyokimya_cardview, R.id.farmakoloji_cardview,
                R.id.patoloji_cardview, R.id.mikrobiyoloji_cardview, R.id.dahiliye_cardview, R.id.pediatri_cardview,
                R.id.genelcerrahi_cardview, R.id.kadindogum_cardview, R.id.kucukstajlar_cardview};
        String[] keys = {"Anatomi", "Fizyoloji", "Biyokimya", "Farmakoloji", "Patoloji", "Mikrobiyoloji",
                "Dahiliye", "Pediatri", "GenelCerrahi", "KadinDogum", "KucukStajlar"};
        Activity temel = screen(true), klinik = screen(false);
        assertEquals("ÇIKMIŞ SORULAR", text(temel, R.id.txt_ActivityTitle));
        for (int i = 0; i < cards.length; i++) assertOpens(click(i < 6 ? temel : klinik, cards[i]), QuizStartActivity.class, keys[i]);

        // The screens are rebuilt after CAT_TYPE changes, and the rebuilt klinik screen shows the
        // spot title.
        StaticData.CAT_TYPE = 2;
        temel = screen(true);
        klinik = screen(false);
        assertEquals("SPOT BİLGİLER", text(klinik, R.id.txt_ActivityTitle));
        signIn(temel, "ali@example.com");
        api.put("/subjects/Anatomi", TOPICS);
        api.put("/subjects/GenelCerrahi", "[{\"id\":9,\"name\":\"Fitik\"}]");
        assertOpens(click(temel, R.id.anatomi_cardview), SubjectListActivity.class, "Anatomi");
        // The fetched list lands both in StaticData.konuList and in Storage under the category
        // key, in answer order.
        assertEquals("Kemik", StaticData.konuList.get(1).getName());
        assertEquals(8, Storage.getKonular(temel, "Anatomi").get(1).getId());
        assertOpens(click(klinik, R.id.genelcerrahi_cardview), SubjectListActivity.class, "GenelCerrahi");
        assertEquals("Fitik", StaticData.konuList.get(0).getName());
        assertEquals(9, Storage.getKonular(klinik, "GenelCerrahi").get(0).getId());
        // One request for each of the two topic clicks. This shows that the eleven quiz clicks
        // above made none.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void topicsComeFromTheCacheUntilTheRemoteSpotVersionIsNewerForEachCategory() throws Exception {
        StaticData.CAT_TYPE = 2;
        Activity temel = screen(true), klinik = screen(false);
        signIn(temel, "ali@example.com");
        String[] keys = {"Patoloji", "Anatomi", "KucukStajlar", "Dahiliye"};
        int[] cards = {R.id.patoloji_cardview, R.id.anatomi_cardview, R.id.kucukstajlar_cardview, R.id.dahiliye_cardview};
        for (int i = 0; i < keys.length; i++) {
            Activity a = i < 2 ? temel : klinik;
            api.put("/subjects/" + keys[i], TOPICS);
            assertOpens(click(a, cards[i]), SubjectListActivity.class, keys[i]);
            assertEquals(i + 1, server.getRequestCount());
            api.put("/subjects/" + keys[i], "[{\"id\":9,\"name\":\"Yeni\"}]");
            // Clearing the list proves the second click refills it from the cache, rather than
            // leaving the earlier value in place.
            StaticData.konuList = null;
            assertOpens(click(a, cards[i]), SubjectListActivity.class, keys[i]);
            assertEquals(i + 1, server.getRequestCount());
            assertEquals("Kemik", StaticData.konuList.get(1).getName());
        }
        // Raising the third version to 2 makes every category refetch once. The count goes 5, 6,
        // 7, 8, and each category stores the one-topic "Yeni" answer with spot version 2.
        versions(1, 1, 2);
        for (int i = 0; i < keys.length; i++) {
            Activity a = i < 2 ? temel : klinik;
            assertOpens(click(a, cards[i]), SubjectListActivity.class, keys[i]);
            assertEquals(keys.length + i + 1, server.getRequestCount());
            assertEquals("Yeni", StaticData.konuList.get(0).getName());
            assertEquals(1, Storage.getKonular(a, keys[i]).size());
            assertEquals(2, Storage.getVersiyon(a, "spot_versiyon", keys[i]));
        }
    }

    @Test
    public void emptyOrFailedTopicAnswersShowAToastAndStay() throws Exception {
        StaticData.CAT_TYPE = 2;
        Activity temel = screen(true), klinik = screen(false);
        signIn(temel, "ali@example.com");
        api.put("/subjects/Anatomi", "[]");
        api.put("/subjects/Dahiliye", "[]");
        api.put("/subjects/Biyokimya", "bozuk");
        api.put("/subjects/Pediatri", "bozuk");
        int[] cards = {R.id.anatomi_cardview, R.id.fizyoloji_cardview, R.id.biyokimya_cardview,
                R.id.dahiliye_cardview, R.id.kadindogum_cardview, R.id.pediatri_cardview};
        String[] keys = {"Anatomi", "Fizyoloji", "Biyokimya", "Dahiliye", "KadinDogum", "Pediatri"};
        for (int i = 0; i < cards.length; i++) {
            Activity a = i < 3 ? temel : klinik;
            a.findViewById(cards[i]).performClick();
            // i changes on each pass, so the expected count is copied into an effectively final
            // local that the lambda can read.
            int shown = i + 1;
            waitUntil(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("Veri Çekilemedi", ShadowToast.getTextOfLatestToast());
            assertNull(StaticData.konuList);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, Storage.getVersiyon(a, "spot_versiyon", keys[i]));
        }
    }
}
