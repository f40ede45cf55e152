package com.brilabex.widget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.MemoItem;

/**
 * Holds home and work for the widget, one row per memo type (memo_type, name, lat, lon). Every
 * change is announced on the content uri.
 */
public class WidgetDataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.off.navigation.offlinemaps.gps.widget";
    public static final String COLUMN_MEMO_TYPE = "memo_type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LON = "lon";

    private static final String TABLE_ITEMS = "items";
    private static final String METHOD_CLEAR_ITEM = "clearItem";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ITEMS);

    private SQLiteOpenHelper mDbHelper;

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Puts a newly stored home or work into the widget's data; other memo types are not shown there.
     */
    public static void saveItem(Context context, MemoItem.EMemoType memoType, LongPosition position, String name) {
        if (context == null || TrafficWidgetProvider.getPreferenceKey(memoType) == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put(COLUMN_MEMO_TYPE, memoType.getValue());
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_LAT, position.getDoubleY());
        values.put(COLUMN_LON, position.getDoubleX());
        context.getContentResolver().insert(CONTENT_URI, values);
    }

    public static void clearItem(Context context, MemoItem.EMemoType memoType) {
        final String key = TrafficWidgetProvider.getPreferenceKey(memoType);
        if (context != null && key != null) {
            context.getContentResolver().call(CONTENT_URI, METHOD_CLEAR_ITEM, key, null);
        }
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE_ITEMS, projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.brilabex.widget_item";
    }

    /**
     * A memo type holds one row: the new values replace the old row of the same type.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final Integer memoType = values.getAsInteger(COLUMN_MEMO_TYPE);
        if (memoType == null) {
            return null;
        }
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        long id;
        try {
            db.delete(TABLE_ITEMS, COLUMN_MEMO_TYPE + "=?", new String[]{String.valueOf(memoType)});
            id = db.insert(TABLE_ITEMS, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = mDbHelper.getWritableDatabase().delete(TABLE_ITEMS, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = mDbHelper.getWritableDatabase().update(TABLE_ITEMS, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /**
     * "clearItem" takes the widget's preference key of home or work and removes that item.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_CLEAR_ITEM.equals(method)) {
            final MemoItem.EMemoType memoType = TrafficWidgetProvider.getMemoType(arg);
            if (memoType != null) {
                delete(CONTENT_URI, COLUMN_MEMO_TYPE + "=?", new String[]{String.valueOf(memoType.getValue())});
            }
            return null;
        }
        return super.call(method, arg, extras);
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "widget_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_MEMO_TYPE + " INTEGER NOT NULL, " + COLUMN_NAME + " TEXT, "
                    + COLUMN_LAT + " REAL NOT NULL, " + COLUMN_LON + " REAL NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
