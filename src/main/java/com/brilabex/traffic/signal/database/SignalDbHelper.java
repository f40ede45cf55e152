package com.brilabex.traffic.signal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache of signal snapshots that could not be sent: one row per snapshot, holding its JSON and
 * its timestamp in seconds since the Unix epoch.
 */
public class SignalDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_SIGNAL = "signal";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    private static final String DATABASE_NAME = "traffic_signal_cache.db";
    private static final int DATABASE_VERSION = 1;

    public SignalDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SIGNAL + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DATA + " TEXT NOT NULL, "
                + COLUMN_TIMESTAMP + " INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX signal_timestamp ON " + TABLE_SIGNAL + " (" + COLUMN_TIMESTAMP + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SIGNAL);
        onCreate(db);
    }

    /**
     * Adds one snapshot to the cache.
     */
    public long insert(String data, long timestampInSeconds) {
        final ContentValues values = new ContentValues(2);
        values.put(COLUMN_DATA, data);
        values.put(COLUMN_TIMESTAMP, timestampInSeconds);
        return getWritableDatabase().insert(TABLE_SIGNAL, null, values);
    }
}
