/*
 * Creates and versions the local SQLite file tus.db with four tables that share one schema: an
 * integer _id plus text columns cat, key and value, named by SQLStatics.TableConstants. Any
 * version change, up or down, drops all four tables and builds them again. Each creation also
 * clears the IndexPreferences shared preferences, so local rows and those preferences are lost
 * together. SQLDatabaseHelper reads and writes these tables.
 */
package com.dallaria.tus.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallaria.tus.storage.SQLStatics.TableConstants;

public class SQLDatabase extends SQLiteOpenHelper {
    /**
     * Raising or lowering this number makes the next open run onUpgrade or onDowngrade, which
     * wipes every table.
     */
    public static final int DATABASE_VERSION = 6;
    public static final String DATABASE_NAME = "tus.db";
    /**
     * Kept so that onCreate, which receives only the database, can reach SharedPreferences.
     */
    private Context context;

    private static final String SQL_CREATE_QUESTIONS =
            "CREATE TABLE " + TableConstants.TABLE_NAME_QUESTIONS + " (" +
                    TableConstants._ID + " INTEGER PRIMARY KEY," +
                    TableConstants.COLUMN_NAME_CAT + " TEXT," +
                    TableConstants.COLUMN_NAME_KEY + " TEXT," +
                    TableConstants.COLUMN_NAME_VALUE + " TEXT); "
            ;

    private static final String SQL_CREATE_SPOTS =
            "CREATE TABLE " + TableConstants.TABLE_NAME_SPOTS + " (" +
                    TableConstants._ID + " INTEGER PRIMARY KEY," +
                    TableConstants.COLUMN_NAME_CAT + " TEXT," +
                    TableConstants.COLUMN_NAME_KEY + " TEXT," +
                    TableConstants.COLUMN_NAME_VALUE + " TEXT); "
            ;

    private static final String SQL_CREATE_FAV_QUESTIONS =
            "CREATE TABLE " + TableConstants.TABLE_NAME_FAV_QUESTIONS + " (" +
                    TableConstants._ID + " INTEGER PRIMARY KEY," +
                    TableConstants.COLUMN_NAME_CAT + " TEXT," +
                    TableConstants.COLUMN_NAME_KEY + " TEXT," +
                    TableConstants.COLUMN_NAME_VALUE + " TEXT); "
            ;

    private static final String SQL_CREATE_FAV_SPOTS =
            "CREATE TABLE " + TableConstants.TABLE_NAME_FAV_SPOTS + " (" +
                    TableConstants._ID + " INTEGER PRIMARY KEY," +
                    TableConstants.COLUMN_NAME_CAT + " TEXT," +
                    TableConstants.COLUMN_NAME_KEY + " TEXT," +
                    TableConstants.COLUMN_NAME_VALUE + " TEXT); "
            ;

    private static final String SQL_DELETE_QUESTIONS =
            "DROP TABLE IF EXISTS " + TableConstants.TABLE_NAME_QUESTIONS + ";"
            ;
    private static final String SQL_DELETE_SPOTS =
            "DROP TABLE IF EXISTS " + TableConstants.TABLE_NAME_SPOTS + ";"
            ;
    private static final String SQL_DELETE_FAV_QUESTIONS =
            "DROP TABLE IF EXISTS " + TableConstants.TABLE_NAME_FAV_QUESTIONS + ";"
            ;
    private static final String SQL_DELETE_FAV_SPOTS =
            "DROP TABLE IF EXISTS " + TableConstants.TABLE_NAME_FAV_SPOTS + ";"
            ;

    public SQLDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_QUESTIONS);
        db.execSQL(SQL_CREATE_SPOTS);
        db.execSQL(SQL_CREATE_FAV_QUESTIONS);
        db.execSQL(SQL_CREATE_FAV_SPOTS);

        SharedPreferences prefs = getSharedPreferences(context, "IndexPreferences");
        SharedPreferences.Editor edt = prefs.edit();
        // Clearing here keeps the preferences in step with the freshly emptied tables; commit
        // writes synchronously before onCreate returns.
        edt.clear();
        edt.commit();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the favourite tables as well as the content tables, so nothing carries across
        // versions; onCreate then recreates all four.
        db.execSQL(SQL_DELETE_FAV_QUESTIONS);
        db.execSQL(SQL_DELETE_FAV_SPOTS);
        db.execSQL(SQL_DELETE_QUESTIONS);
        db.execSQL(SQL_DELETE_SPOTS);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Treated the same as an upgrade; without this override a lower version would make
        // SQLiteOpenHelper throw.
        onUpgrade(db, oldVersion, newVersion);
    }

    private static SharedPreferences getSharedPreferences(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
