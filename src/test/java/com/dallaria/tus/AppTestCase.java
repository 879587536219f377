package com.dallaria.tus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallaria.tus.activity.QuizActivity;
import com.dallaria.tus.activity.SpotActivity;
import com.dallaria.tus.model.NotificationMap;
import com.dallaria.tus.storage.Database;
import com.dallaria.tus.storage.StaticData;
import com.dallaria.tus.storage.Storage;
import com.dallaria.tus.storage.User;
import com.dallaria.tus.util.Dialogs;
import com.dallaria.tus.util.FirebaseConfigUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared set-up: the app's process-wide state is reset (Robolectric keeps static fields between
 * tests), and a TUS API on loopback answers from {@link #api}, refusing calls without a token.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** Response bodies by request path, e.g. "/questions/Anatomi". */
    protected final Map<String, String> api = new HashMap<>();
    protected MockWebServer server;

    @Before
    public void resetApp() throws Exception {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().setValue(null);
        Database.getInstance().logoutDB();
        NotificationMap.removeAll();
        Dialogs.destroyActivity = false;
        StaticData.konuList = null;
        StaticData.QUIZ_CAT = "";
        StaticData.CAT_TYPE = 1;
        StaticData.SUB_ID = -1;
        User.points = User.rightAnswers = User.wrongAnswers = User.record = 0;
        QuizActivity.isFavoriteScreen = SpotActivity.isFavoriteScreen = false;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String token = request.getHeader("Authorization");
                if (token == null || token.isEmpty()) return new MockResponse().setResponseCode(401);
                String body = api.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("tus.api.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Signs in as the app does after LoginActivity: user, e-mail node, token and user node. */
    protected void signIn(Activity activity, String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "sifre");
        Database.getInstance().setEMail(email);
        Database.getInstance().setUserReference(email);
        Database.getInstance().setIdToken(activity, "token");
        Storage.setEmail(activity, email);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as network answers arrive from another thread. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A question (or spot) map: Question "S"+id, RightAnswer "r"+id, wrong answers "w1"+id.. "w4"+id. */
    protected static HashMap<String, String> q(String id, String period) {
        HashMap<String, String> m = new HashMap<>();
        m.put("QuesitonId", id);
        m.put("Question", "S" + id);
        m.put("RightAnswer", "r" + id);
        m.put("Period", period);
        for (int i = 1; i < 5; i++) m.put("Answer" + i, "w" + i + id);
        return m;
    }

    /** The remote data versions that FirebaseConfigUtil reads. */
    protected static void versions(int temel, int klinik, int spot) {
        FirebaseConfigUtil.getInstance();
        Map<String, Object> v = new HashMap<>();
        v.put("temel_versiyon", temel);
        v.put("klinik_versiyon", klinik);
        v.put("spot_versiyon", spot);
        FirebaseRemoteConfig.getInstance().setDefaults(v);
    }

    /** The quiz or spot screen's question text and position label, e.g. "S2 2 / 3". */
    protected static String state(Activity screen) {
        idle();
        return text(screen, R.id.btn_Question) + " " + text(screen, R.id.txt_QuizTimeLeft);
    }

    /** Clicks a layout of the quiz or spot screen and returns its state then. */
    protected static String go(Activity screen, int layout) {
        screen.findViewById(layout).performClick();
        return state(screen);
    }

    /** The drawable of the quiz or spot screen's star: R.drawable.star or R.drawable.unstar. */
    protected static int star(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.powerup_Fav)).getDrawable()).getCreatedFromResId();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value stored at a path of the database stand-in, read as the app reads it. */
    protected static Object dbValue(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
