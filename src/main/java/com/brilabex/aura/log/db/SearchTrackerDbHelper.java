/*
 * Creates and versions the SQLite database holding the search_logs table that the provider writes.
 * Any version change drops the table and builds it again, so all stored rows are lost; onCreate
 * runs only for a new database file.
 */
package com.brilabex.aura.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchTrackerDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "search_tracker.db";
    private static final int DATABASE_VERSION = 101;

    public SearchTrackerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // canceled stores booleans as 1 or 0; time falls back to SQLite's CURRENT_TIMESTAMP text
        // only when a row omits it, while the provider always supplies epoch milliseconds.
        db.execSQL(
                "CREATE TABLE search_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "transaction_id INTEGER," +
                        "status TEXT," +
                        "params TEXT," +
                        "results TEXT," +
                        "canceled INTEGER DEFAULT 0," +
                        "time INTEGER DEFAULT CURRENT_TIMESTAMP)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS search_logs");
        onCreate(db);
    }
}
