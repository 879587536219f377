/*
 * Holds the table and column names that SQLDatabase uses to build its schema and SQLDatabaseHelper
 * uses in its queries, so the two stay in agreement.
 */
package com.dallaria.tus.storage;

import android.provider.BaseColumns;

public final class SQLStatics {

    /**
     * _ID comes from BaseColumns.
     */
    public static class TableConstants implements BaseColumns {
        public static final String TABLE_NAME_QUESTIONS = "questions";
        public static final String TABLE_NAME_SPOTS = "spots";
        public static final String TABLE_NAME_FAV_QUESTIONS = "favoritequestions";
        public static final String TABLE_NAME_FAV_SPOTS = "favoritespots";
        public static final String COLUMN_NAME_CAT = "cat";
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_VALUE = "value";
    }
}
