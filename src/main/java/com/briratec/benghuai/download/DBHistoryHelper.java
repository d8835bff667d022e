/*
 * Opens the DBHistory database, whose table, named by the HISTORY constant, holds an integer key
 * and two text columns, TYPE and NAME. Any version change drops and recreates that table,
 * discarding its rows.
 */
package com.briratec.benghuai.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHistoryHelper extends SQLiteOpenHelper {

    public static final String DATABASE = "DBHistory";
    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String HISTORY = "history";

    public static final int VERSION = 3;

    public DBHistoryHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(HISTORY + " (");
        // An INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that omit _id receive one
        // automatically.
        sb.append(_ID + " INTEGER PRIMARY KEY,");
        sb.append(TYPE + " VARCHAR(100),");
        sb.append(NAME + " VARCHAR(100))");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY);
        onCreate(db);
    }

}
