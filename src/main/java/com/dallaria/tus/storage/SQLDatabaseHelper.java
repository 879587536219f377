/*
 * Wraps SQLDatabase with row operations on any of its four tables, addressing rows by a category
 * and a key within it. Each call gets the database from the helper, which opens it on first use
 * and runs onCreate or onUpgrade if needed. closeDB closes it.
 */
package com.dallaria.tus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallaria.tus.storage.SQLStatics.TableConstants;

import java.util.ArrayList;
import java.util.List;

public class SQLDatabaseHelper {
    SQLDatabase sqlDatabase;

    public SQLDatabaseHelper(Context context) {
        sqlDatabase = new SQLDatabase(context);
    }

    /**
     * Always adds a new row; nothing makes cat and key unique, so calling it twice for the same
     * pair leaves two rows.
     */
    public void insertTable(String table, String cat, String key, String value) {
        SQLiteDatabase db = sqlDatabase.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TableConstants.COLUMN_NAME_CAT, cat);
        values.put(TableConstants.COLUMN_NAME_KEY, key);
        values.put(TableConstants.COLUMN_NAME_VALUE, value);

        db.insert(table, null, values);
    }

    /**
     * Changes only the value on every row matching both cat and key; when no row matches, nothing
     * is written and no row is inserted.
     */
    public void updateTable(String table, String cat, String key, String value){
        SQLiteDatabase db = sqlDatabase.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TableConstants.COLUMN_NAME_VALUE, value);

        db.update(
                table,
                values,
                TableConstants.COLUMN_NAME_CAT + " = ? AND "+ TableConstants.COLUMN_NAME_KEY +" = ? ",
                new String[]{cat, key});
    }

    /**
     * Returns only the value column. A null cat returns every row of the table, with no sort
     * order, so rows come in whatever order SQLite yields. An empty match gives an empty list.
     */
    public List<String> getValues(String table, String cat){
        SQLiteDatabase db = sqlDatabase.getReadableDatabase();

        String[] projection = {
                TableConstants._ID,
                TableConstants.COLUMN_NAME_KEY,
                TableConstants.COLUMN_NAME_VALUE
        };

        String selection = null;
        String[] selectionArgs = null;
        if(cat != null){
            selection = TableConstants.COLUMN_NAME_CAT+" = ?";
            selectionArgs = new String[] { cat };
        }

        String sortOrder = null;

        Cursor cursor = db.query(
                table,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        List<String> values = new ArrayList<>();

        while (cursor.moveToNext()){
            String value = cursor.getString(cursor.getColumnIndexOrThrow(TableConstants.COLUMN_NAME_VALUE));
            values.add(value);
        }

        cursor.close();

        return values;
    }

    public void deleteValue(String table, String cat, String key){
        SQLiteDatabase db = sqlDatabase.getWritableDatabase();

        // Removes every row with this cat and key pair, including duplicates left by insertTable.
        String selection = TableConstants.COLUMN_NAME_CAT + " = ?" + " AND " + TableConstants.COLUMN_NAME_KEY + " = ?";
        String[] selectionArgs = {cat, key};
        db.delete(table, selection, selectionArgs);
    }
    /**
     * Deletes every row of the given category; the table and the other categories remain.
     */
    public void deleteTable(String table, String cat){
        SQLiteDatabase db = sqlDatabase.getWritableDatabase();
        String selection = TableConstants.COLUMN_NAME_CAT + " = ?";
        String[] selectionArgs = {cat};
        db.delete(table, selection, selectionArgs);
    }

    /**
     * After closing, the next call reopens the database through the helper.
     */
    public void closeDB(){
        sqlDatabase.close();
    }
}
