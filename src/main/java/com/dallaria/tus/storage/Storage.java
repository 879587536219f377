/*
 * Persists the app's question data and user settings. Question and spot lists go into SQLite
 * tables through SQLDatabaseHelper, one row per HashMap, serialized to JSON by a shared Gson and
 * filed under a subject. Topic lists, indexes, flags and settings go into several private
 * SharedPreferences files. Writers open a helper, write, then close it; readers fetch the JSON
 * strings, close the helper and rebuild the maps. Most preference setters share one static editor
 * field that each call reassigns before use, and failures in the list methods are printed and
 * swallowed.
 */
package com.dallaria.tus.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dallaria.tus.model.Konu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Storage {
    /**
     * Each setter that uses this field reassigns it before putting a value, so nothing from an
     * earlier call is committed again. The settings setters at the end build their own editors
     * instead.
     */
    private static SharedPreferences.Editor mEditor;
    private static Gson mGson = new Gson();

    /**
     * The field is created eagerly when the class loads, so this null check only matters if it is
     * ever cleared.
     */
    private static Gson getGson() {
        if (mGson == null)
            mGson = new Gson();
        return mGson;
    }

    /**
     * The Activity and Context overloads open the same private-mode files by name, so both kinds
     * of caller see the same values.
     */
    private static SharedPreferences getSharedPreferences(Activity activity, String prefName) {
        return activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSharedPreferences(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Replaces every spot row stored for the subject: old rows are deleted first, then one row is
     * inserted per map, keyed by its "QuesitonId" entry with the whole map as JSON. If an insert
     * throws, the delete has already run and only the maps before the failing one are stored. The
     * helper is closed in every case.
     */
    public static void setDefaultSpots(final Activity activity, final ArrayList<HashMap<String, String>> list, final String subject) {
        SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
        try {
            db.deleteTable("spots", subject);
            for (HashMap<String, String> map : list)
                db.insertTable("spots", subject, map.get("QuesitonId"), getGson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
    }

    /**
     * Uses the same delete-then-insert sequence as setDefaultSpots, against the questions table.
     */
    public static void setDefaultQuestions(final Activity activity, final ArrayList<HashMap<String, String>> list, final String subject) {
        SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
        try {
            db.deleteTable("questions", subject);
            for (HashMap<String, String> map : list)
                db.insertTable("questions", subject, map.get("QuesitonId"), getGson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
    }

    public static void updateDefaultQuestions(final Activity activity, final ArrayList<HashMap<String, String>> list, final String subject) {
        final SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
        try {
            for (HashMap<String, String> map : list) {
                // Each map's JSON is sent to both the questions and favoritequestions tables under
                // the same id, so both receive the same content.
                db.updateTable("questions", subject, map.get("QuesitonId"), getGson().toJson(map));
                db.updateTable("favoritequestions", subject, map.get("QuesitonId"), getGson().toJson(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
    }

    /**
     * Stores the whole topic list as one JSON string under "SUBJECT_" plus the room; for example,
     * room "3" gives key "SUBJECT_3", which getKonular reads back. apply() writes asynchronously,
     * and any exception is printed and ignored.
     */
    public static void setKonular(final Activity activity, final List<Konu> konuList, String room) {
        try {
            mEditor = getSharedPreferences(activity, "QuestionsPreferences").edit();
            String json = getGson().toJson(konuList);
            mEditor.putString("SUBJECT_" + room, json);
            mEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every JSON row for the subject from the questions table and parses each one back into
     * a map. The TypeToken carries the generic HashMap<String, String> type that Gson would
     * otherwise lose. Any failure returns null instead of throwing, so callers must tell null
     * apart from an empty list.
     */
    public static ArrayList<HashMap<String, String>> getDefaultQuestions(final Activity activity, final String subject) {
        try {
            SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
            List<String> list = db.getValues("questions", subject);
            db.closeDB();
            ArrayList<HashMap<String, String>> hashMapList = new ArrayList<>();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            for (String s : list)
                hashMapList.add(getGson().fromJson(s, type));
            return hashMapList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same read path as getDefaultQuestions, over the favoritequestions table.
     */
    public static ArrayList<HashMap<String, String>> getFavQuestions(final Activity activity, final String subject) {
        try {
            SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
            List<String> list = db.getValues("favoritequestions", subject);
            db.closeDB();
            ArrayList<HashMap<String, String>> hashMapList = new ArrayList<>();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            for (String s : list)
                hashMapList.add(getGson().fromJson(s, type));
            return hashMapList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same read path as getDefaultQuestions, over the favoritespots table.
     */
    public static ArrayList<HashMap<String, String>> getFavSpots(final Activity activity, final String subject) {
        try {
            SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
            List<String> list = db.getValues("favoritespots", subject);
            db.closeDB();
            ArrayList<HashMap<String, String>> hashMapList = new ArrayList<>();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            for (String s : list)
                hashMapList.add(getGson().fromJson(s, type));
            return hashMapList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same read path as getDefaultQuestions, over the spots table.
     */
    public static ArrayList<HashMap<String, String>> getDefaultSpots(final Activity activity, final String subject) {
        try {
            SQLDatabaseHelper db = new SQLDatabaseHelper(activity);
            List<String> list = db.getValues("spots", subject);
            db.closeDB();
            ArrayList<HashMap<String, String>> hashMapList = new ArrayList<>();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            for (String s : list)
                hashMapList.add(getGson().fromJson(s, type));
            return hashMapList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<Konu> getKonular(final Activity activity, final String room) {
        try {
            Type type = new TypeToken<ArrayList<Konu>>() {
            }.getType();
            // When nothing was saved for the room, getString yields null and Gson returns null for
            // null input, so the caller gets null rather than an empty list.
            return getGson().fromJson(getSharedPreferences(activity, "QuestionsPreferences").getString("SUBJECT_" + room, null), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setQuestionIndex(String index, int listIndex, final Activity activity) {
        mEditor = getSharedPreferences(activity, "IndexPreferences").edit();
        mEditor.putInt(index, listIndex);
        mEditor.apply();
    }

    /**
     * A return of -1 means no index was stored under this key.
     */
    public static int getQuestionIndex(String index, final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "IndexPreferences");
        return preferences.getInt(index, -1);
    }

    public static void setKlinikAlindiMi(boolean secildi, final Activity activity) {
        mEditor = getSharedPreferences(activity, "Preferences").edit();
        // The key is prefixed with the current user's uid, so each user keeps a separate flag in
        // the shared file. Database.getInstance().mUser must already be set, or this dereference
        // throws.
        mEditor.putBoolean(Database.getInstance().mUser.getUid() + "KLINIK_ALINDI_MI", secildi);
        mEditor.apply();
    }

    public static boolean getKlinikAlindiMi(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "Preferences");
        boolean sqLD = preferences.getBoolean(Database.getInstance().mUser.getUid() + "KLINIK_ALINDI_MI", false);
        return sqLD;
    }

    public static void setErrorHelp(boolean secildi, final Activity activity) {
        mEditor = getSharedPreferences(activity, "Preferences").edit();
        mEditor.putBoolean(Database.getInstance().mUser.getUid() + "REPORT_ERROR_HELP", secildi);
        mEditor.apply();
    }

    /**
     * Returns true only the first time for a user, because a true result immediately stores false.
     * Later calls return false until setErrorHelp(true) is called.
     */
    public static boolean showErrorHelp(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "Preferences");
        boolean show = preferences.getBoolean(Database.getInstance().mUser.getUid() + "REPORT_ERROR_HELP", true);
        if (show) {
            setErrorHelp(false, activity);
        }
        return show;
    }

    public static void setFilterHelp(boolean secildi, final Activity activity) {
        mEditor = getSharedPreferences(activity, "Preferences").edit();
        mEditor.putBoolean(Database.getInstance().mUser.getUid() + "REPORT_FILTER_HELP", secildi);
        mEditor.apply();
    }

    /**
     * Uses the same one-shot pattern as showErrorHelp, for the filter help flag.
     */
    public static boolean showFilterHelp(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "Preferences");
        boolean show = preferences.getBoolean(Database.getInstance().mUser.getUid() + "REPORT_FILTER_HELP", true);
        if (show) {
            setFilterHelp(false, activity);
        }
        return show;
    }

    public static boolean isNewVersiyon(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "NEW_VERSION");
        // Returns false when the flag was never written.
        return preferences.getBoolean("new_versiyon", false);
    }

    public static void setNewVersiyon(final Activity activity, boolean newVersion) {
        mEditor = getSharedPreferences(activity, "NEW_VERSION").edit();
        mEditor.putBoolean("new_versiyon", newVersion).apply();
    }

    /**
     * Each question type and room pair gets its own preference file, named typeQuestion + "_" +
     * room; for "A" and "7" that file is "A_7". The version defaults to 0 when it was never set.
     */
    public static int getVersiyon(final Activity activity, String typeQuestion, String room) {
        SharedPreferences preferences = getSharedPreferences(activity, typeQuestion + "_" + room);
        return preferences.getInt("versiyon", 0);
    }

    public static void setVersiyon(final Activity activity, String typeQuestion, String room, int versiyon) {
        mEditor = getSharedPreferences(activity, typeQuestion + "_" + room).edit();
        mEditor.putInt("versiyon", versiyon).apply();
    }

    public static String getEmail(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "EMAIL_PREFE");
        // Returns an empty string, not null, when no email was stored.
        return preferences.getString("email", "");
    }

    public static void setEmail(final Activity activity, String email) {
        mEditor = getSharedPreferences(activity, "EMAIL_PREFE").edit();
        mEditor.putString("email", email).apply();
    }

    public static Boolean isShuffle(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "QUESTION_SHUFFLE");
        return preferences.getBoolean("isShuffle", false);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setIsShuffle(final Activity activity, Boolean isShuffle) {
        mEditor = getSharedPreferences(activity, "QUESTION_SHUFFLE").edit();
        mEditor.putBoolean("isShuffle", isShuffle).apply();
    }

    public static String getIdToken(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "FIREBASE_TOKEN");
        // Returns an empty string, not null, when no token was stored.
        return preferences.getString("idToken", "");
    }

    public static void setIdToken(final Activity activity, String token) {
        mEditor = getSharedPreferences(activity, "FIREBASE_TOKEN").edit();
        mEditor.putString("idToken", token).apply();
    }

    public static boolean getNotificationsEnabled(final Activity activity) {
        SharedPreferences preferences = getSharedPreferences(activity, "SETTINGS");
        // Notifications default to enabled, while vibration and ringtone below default to
        // disabled.
        return preferences.getBoolean("pref_new_message_notifications", true);
    }

    public static void setNotificationsEnabled(final Activity activity, boolean pref_new_message_notifications) {
        // Builds its own editor and leaves mEditor untouched.
        getSharedPreferences(activity, "SETTINGS").edit().putBoolean("pref_new_message_notifications", pref_new_message_notifications).apply();
    }

    public static boolean getVibrationsEnabled(Context context) {
        return getSharedPreferences(context, "SETTINGS").getBoolean("pref_vibrate", false);
    }

    public static void setVibrationsEnabled(Context context, boolean pref_vibrate) {
        getSharedPreferences(context, "SETTINGS").edit().putBoolean("pref_vibrate", pref_vibrate).apply();
    }

    public static boolean getRigtoneSelected(Context context) {
        return getSharedPreferences(context, "SETTINGS").getBoolean("pref_notifications_ringtone", false);
    }

    public static void setRigtoneSelected(Context context, boolean pref_ringtone) {
        getSharedPreferences(context, "SETTINGS").edit().putBoolean("pref_notifications_ringtone", pref_ringtone).apply();
    }

}
