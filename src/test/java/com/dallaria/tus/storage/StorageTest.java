/*
 * Checks the local SQLite store behind Storage. Saving questions replaces only one category, and
 * updating rewrites matching questions and favourites in place. A dropped table leaves the others
 * usable. A schema version change in either direction empties every table and the saved question
 * positions.
 */
package com.dallaria.tus.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.dallaria.tus.AppTestCase;
import com.dallaria.tus.activity.MainActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StorageTest extends AppTestCase {

    /**
     * Each row has an id under QuesitonId and a question text made of the given text and that id,
     * so rows("A", "1") gives text A1.
     */
    private static ArrayList<HashMap<String, String>> rows(String text, String... ids) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String id : ids) {
            HashMap<String, String> m = new HashMap<>();
            m.put("QuesitonId", id);
            m.put("Question", text + id);
            list.add(m);
        }
        return list;
    }

    private static List<String> texts(List<HashMap<String, String>> list) {
        List<String> out = new ArrayList<>();
        for (HashMap<String, String> m : list) out.add(m.get("Question"));
        // Sorted so that checks do not depend on the order rows come back in.
        Collections.sort(out);
        return out;
    }

    @Test
    public void setReplacesOneCategoryAndUpdateRewritesQuestionsAndFavouritesInPlace() {
        Activity a = Robolectric.buildActivity(MainActivity.class).get();
        Storage.setDefaultQuestions(a, rows("A", "1", "2"), "Anatomi");
        Storage.setDefaultQuestions(a, rows("F", "3"), "Fizyoloji");
        // Saving Anatomi a second time drops A1 and A2 and leaves Fizyoloji as it was.
        Storage.setDefaultQuestions(a, rows("B", "2", "3"), "Anatomi");
        assertEquals(Arrays.asList("B2", "B3"), texts(Storage.getDefaultQuestions(a, "Anatomi")));
        assertEquals(Arrays.asList("F3"), texts(Storage.getDefaultQuestions(a, "Fizyoloji")));

        // Favourites are written straight through the helper, with the same id 3 in two
        // categories, and the helper is closed before Storage is used again.
        SQLDatabaseHelper db = new SQLDatabaseHelper(a);
        db.insertTable("favoritequestions", "Anatomi", "3", new Gson().toJson(rows("B", "3").get(0)));
        db.insertTable("favoritequestions", "Fizyoloji", "3", new Gson().toJson(rows("F", "3").get(0)));
        db.closeDB();
        // The update touches only Anatomi rows that already exist: 2 keeps B2, 3 becomes C3, and
        // 4, never stored, is not added. The Anatomi favourite 3 is rewritten to C3, while the
        // Fizyoloji favourite with the same id stays F3.
        Storage.updateDefaultQuestions(a, rows("C", "3", "4"), "Anatomi");
        assertEquals(Arrays.asList("B2", "C3"), texts(Storage.getDefaultQuestions(a, "Anatomi")));
        assertEquals(Arrays.asList("F3"), texts(Storage.getDefaultQuestions(a, "Fizyoloji")));
        assertEquals(Arrays.asList("C3"), texts(Storage.getFavQuestions(a, "Anatomi")));
        // A null category gives the favourites of every category.
        assertEquals(Arrays.asList("C3", "F3"), texts(Storage.getFavQuestions(a, null)));
    }

    @Test
    public void aFailingSaveLeavesTheOtherRowsAndReturns() {
        Activity a = Robolectric.buildActivity(MainActivity.class).get();
        Storage.setDefaultQuestions(a, rows("A", "1", "2"), "Anatomi");
        SQLiteDatabase sql = new SQLDatabase(a).getWritableDatabase();
        // With the spot and favourite tables gone, both calls fail but return, and the question
        // update still turns A2 into C2.
        sql.execSQL("DROP TABLE spots");
        sql.execSQL("DROP TABLE favoritequestions");
        Storage.setDefaultSpots(a, rows("S", "3"), "SPOT_7");
        Storage.updateDefaultQuestions(a, rows("C", "2"), "Anatomi");
        assertEquals(Arrays.asList("A1", "C2"), texts(Storage.getDefaultQuestions(a, "Anatomi")));
        // The questions table still exists, so asking it for SPOT_7 gives an empty list rather
        // than null.
        assertEquals(0, Storage.getDefaultQuestions(a, "SPOT_7").size());
        sql = new SQLDatabase(a).getWritableDatabase();
        sql.execSQL("DROP TABLE questions");
        Storage.setDefaultQuestions(a, rows("B", "4"), "Anatomi");
        // Once the questions table itself is gone, reading gives null rather than an empty list.
        assertNull(Storage.getDefaultQuestions(a, "Anatomi"));
    }

    @Test
    public void aDatabaseVersionChangeWipesEveryTableAndTheSavedPositions() {
        Activity a = Robolectric.buildActivity(MainActivity.class).get();
        // Runs once for an upgrade from 6 to 7 and once for a downgrade from 7 to 6, with data
        // written again before each.
        for (int change = 0; change < 2; change++) {
            Storage.setDefaultQuestions(a, rows("S", "1"), "Anatomi");
            Storage.setDefaultSpots(a, rows("S", "1"), "SPOT_7");
            SQLDatabaseHelper helper = new SQLDatabaseHelper(a);
            helper.insertTable("favoritequestions", "Anatomi", "1", "{}");
            helper.insertTable("favoritespots", "7", "1", "{}");
            helper.closeDB();
            Storage.setQuestionIndex("Anatomi", 4, a);
            // A null subject counts the favourite spots of every subject, here one.
            assertEquals(1, Storage.getFavSpots(a, null).size());

            SQLDatabase db = new SQLDatabase(a);
            if (change == 0) db.onUpgrade(db.getWritableDatabase(), 6, 7);
            else db.onDowngrade(db.getWritableDatabase(), 7, 6);
            db.close();
            // Every table is empty afterwards, and the saved position for Anatomi reads -1.
            assertEquals(0, Storage.getDefaultQuestions(a, "Anatomi").size());
            assertEquals(0, Storage.getDefaultSpots(a, "SPOT_7").size());
            assertEquals(0, Storage.getFavQuestions(a, null).size());
            assertEquals(0, Storage.getFavSpots(a, null).size());
            assertEquals(-1, Storage.getQuestionIndex("Anatomi", a));
        }
    }
}
