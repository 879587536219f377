package com.dallaria.tus.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dallaria.tus.AppTestCase;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DatabaseTest extends AppTestCase {

    private static final String NODE = "Users/YWxpQGV4YW1wbGUuY29t";
    private DatabaseReference node;

    @Before
    public void signInAli() {
        signIn(Robolectric.buildActivity(Activity.class).get(), "ali@example.com");
        node = FirebaseDatabase.getInstance().getReference().child(NODE);
    }

    @Test
    public void seedingKeepsStoredValuesAndLoadsThem() {
        // Points and Record exist before seeding. initDatabase keeps them, adds zero or false for
        // the missing fields and loads the result into User; the 400 ms idle lets its writes and
        // read finish.
        node.child("Points").setValue(40);
        node.child("Record").setValue(90);
        Database.getInstance().initDatabase();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Map<?, ?> user = (Map<?, ?>) dbValue(NODE);
        assertEquals(40L, user.get("Points"));
        assertEquals(90L, user.get("Record"));
        assertEquals(0L, user.get("Gems"));
        assertEquals(0L, user.get("WrongAnswers"));
        assertEquals(false, user.get("KlinikSorular"));
        // Six fields in all: the two stored ones plus four defaults.
        assertEquals(6, user.size());
        assertEquals(40, User.points);
        assertEquals(90, User.record);
    }

    @Test
    public void aLongEmailIsOneKeyUnderUsers() {
        // Each address, however long, must become one key with no line break. The two users give
        // exactly two children, each holding Points 7.
        for (String email : new String[]{"ali.veli.uzunsoyad.ikinciisim@fakulte.tip.universitesi.edu.tr", "ab@example.com"}) {
            Database.getInstance().setUserReference(email);
            Database.getInstance().updateData("Points", 7);
        }
        Map<?, ?> users = (Map<?, ?>) dbValue("Users");
        assertEquals(2, users.size());
        for (Object key : users.keySet()) {
            assertFalse(key.toString().contains("\n"));
            assertEquals(7L, ((Map<?, ?>) users.get(key)).get("Points"));
        }
    }

    @Test
    public void setUserReadsLongCountersAndUpdateDataMerges() {
        Map<String, Object> values = new HashMap<>();
        values.put("Record", 3);
        values.put("Points", 4);
        values.put("RightAnswers", 5);
        values.put("WrongAnswers", 6);
        values.put("KlinikSorular", true);
        node.setValue(values);
        // Firebase returns whole numbers as Long, and setUser turns them into the int fields of
        // User.
        Database.getInstance().setUser();
        idle();
        assertEquals(3, User.record);
        assertEquals(4, User.points);
        assertEquals(5, User.rightAnswers);
        assertEquals(6, User.wrongAnswers);
        assertTrue(User.klinikAcikMi);

        // A removed KlinikSorular reads back as false. Points set to 9.5 leaves User.points at its
        // earlier 4.
        node.child("KlinikSorular").setValue(null);
        node.child("Points").setValue(9.5);
        // updateData writes Record alone and leaves the other fields. The five stored fields less
        // KlinikSorular leave four.
        Database.getInstance().updateData("Record", 20);
        Database.getInstance().setUser();
        idle();
        assertFalse(User.klinikAcikMi);
        assertEquals(20, User.record);
        assertEquals(4, User.points);
        assertEquals(5, User.rightAnswers);
        Map<?, ?> user = (Map<?, ?>) dbValue(NODE);
        assertEquals(4, user.size());
        assertEquals(20L, user.get("Record"));
        assertEquals(6L, user.get("WrongAnswers"));
    }
}
