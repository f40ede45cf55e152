/*
 * Buffers search operations in memory for each search number and writes them as rows of a SQLite
 * table when dispatched. Callers insert into an item URI built by getUriForItem to append an
 * operation to that search's list. The first insert for a number records log params, start time
 * and a false canceled flag through prepare. update changes that canceled flag, and call with the
 * dispatch method turns every buffered search into one row with a shared transaction id, then
 * drops all buffers. query and delete work on the stored table through the directory URI.
 */
package com.brilabex.aura.log;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.brilabex.aura.log.db.SearchTrackerDbHelper;
import com.brilabex.aura.views.helper.WndManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLogProvider extends ContentProvider {

    /**
     * Code 1 matches the table directory URI and code 2 an item URI whose last segment is numeric;
     * any other URI yields NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final Uri SEARCH_URI;

    static {
        uriMatcher.addURI(SearchLogProviderContract.AUTHORITY,
                SearchLogProviderContract.COLUMN_SEARCH_LOGS, 1);
        uriMatcher.addURI(SearchLogProviderContract.AUTHORITY,
                SearchLogProviderContract.COLUMN_SEARCH_LOGS + "/#", 2);

        SEARCH_URI = Uri.withAppendedPath(SearchLogProviderContract.AUTHORITY_URI,
                SearchLogProviderContract.COLUMN_SEARCH_LOGS);
    }

    /**
     * Set in onCreate; opened readable for query and writable for delete and dispatch.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Four parallel maps keyed by the same search number and filled together in prepare; all are
     * null until the first insert and again after each dispatch.
     */
    private SparseArray<List<Operation>> mData;
    private SparseArray<String> mParams;
    private SparseArray<Long> mTime;
    private SparseBooleanArray mCanceled;

    /**
     * Masking gives an unsigned value, so the segment is never negative and matches "/#". insert
     * casts it back to int, so a hashCode of -1 becomes segment 4294967295 and then tag -1 again.
     */
    public static Uri getUriForItem(Object item) {
        return Uri.withAppendedPath(SEARCH_URI, Long.toString(item.hashCode() & 0xFFFFFFFFL));
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SearchTrackerDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        // Any URI but the directory one, including an item URI, gets a null cursor.
        Cursor cursor = null;

        switch(uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query(SearchLogProviderContract.COLUMN_SEARCH_LOGS, projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Item URIs get an item MIME type; everything else, even unmatched URIs, is reported as a
        // directory.
        String MIMEType;

        switch(uriMatcher.match(uri)) {
            case 2:
                MIMEType = "vnd.android.cursor.item/vnd.brilabex.search_log";
                break;
            default:
                MIMEType = "vnd.android.cursor.dir/vnd.brilabex.search_log";
                break;
        }

        return MIMEType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only item URIs buffer operations, and null means nothing was taken; on success the input
        // URI is returned, not a row URI.
        if (uriMatcher.match(uri) != 2) {
            return null;
        }

        // The "/#" pattern ensures the segment is numeric, but a value past the long range still
        // makes parseLong throw.
        int tag = (int) Long.parseLong(uri.getLastPathSegment());

        List<Operation> list;
        // A new list is made when a dispatch cleared the buffers or this number has no list yet,
        // so params and time are captured at a search's first operation.
        if (mData == null || mParams == null
                || (list = mData.get(tag)) == null) {
                list = prepare(tag);
        }

        // Keys missing from values give null fields; a null extra is left out of the JSON later.
        list.add(new Operation(values.getAsString(SearchLogProviderContract.COLUMN_OPERATION),
                values.getAsString(SearchLogProviderContract.COLUMN_VALUE),
                values.getAsString(SearchLogProviderContract.COLUMN_EXTRA)));

        return uri;
    }

    /**
     * Creates any missing map, then overwrites this tag's entry in all four, so calling it for a
     * buffered tag would discard its operations.
     */
    private List<Operation> prepare(int tag) {
        if (mData == null) {
            mData = new SparseArray<>();
        }

        if (mParams == null) {
            mParams = new SparseArray<>();
        }

        if (mTime == null) {
            mTime = new SparseArray<>();
        }

        if (mCanceled == null) {
            mCanceled = new SparseBooleanArray();
        }

        mParams.put(tag, WndManager.nativeGetLogParams());
        mTime.put(tag, System.currentTimeMillis());
        mCanceled.put(tag, false);

        List<Operation> list = new ArrayList<>();
        mData.put(tag, list);

        return list;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        // Only the directory URI deletes stored rows; the selection goes straight to SQLite, where
        // null deletes every row.
        int deletedRows = 0;

        switch(uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                deletedRows = db.delete(SearchLogProviderContract.COLUMN_SEARCH_LOGS, selection, selectionArgs);
                break;
        }

        return deletedRows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Only the canceled key on an item URI is handled; all other updates report zero rows.
        if (uriMatcher.match(uri) != 2
            || !values.containsKey(SearchLogProviderContract.CANCELED_BY_USER)) {
            return 0;
        }

        int tag = (int) Long.parseLong(uri.getLastPathSegment());
        Boolean canceled = values.getAsBoolean(SearchLogProviderContract.CANCELED_BY_USER);

        // Passing the new value as the default makes an unbuffered number compare equal and return
        // 0, so the flag only changes, returning 1, for a buffered search whose flag differs; e.g.
        // stored false and new true returns 1.
        if (mCanceled != null && mCanceled.get(tag, canceled) != canceled) {
            mCanceled.put(tag, canceled);
            return 1;
        }

        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case SearchLogProviderContract.DISPATCH_METHOD:
                // false when nothing was buffered; otherwise it stays true only if every insert
                // succeeds, since db.insert returns -1 on failure.
                boolean res = mData != null;
                if (mData != null) {
                    boolean exit = false;
                    // Only the status "end_by_exit" forces every row's canceled column to true;
                    // any other status keeps each search's own flag.
                    switch (arg) {
                        case "end_by_exit":
                            exit = true;
                    }

                    // One id shared by all rows written in this dispatch, so they can be grouped
                    // later.
                    int transaction_id = mData.hashCode();

                    for (int i = 0; i < mData.size(); i++) {
                        int tag = mData.keyAt(i);

                        ContentValues values = new ContentValues();
                        values.put(SearchLogProviderContract.COLUMN_TRANSACTION_ID, transaction_id);
                        values.put(SearchLogProviderContract.COLUMN_STATUS, arg);
                        values.put(SearchLogProviderContract.COLUMN_PARAMS, mParams.get(tag));
                        values.put(SearchLogProviderContract.COLUMN_RESULTS, createJsonString(mData.get(tag)));
                        values.put(SearchLogProviderContract.CANCELED_BY_USER, exit || mCanceled.get(tag));
                        values.put(SearchLogProviderContract.COLUMN_TIME, mTime.get(tag));

                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        res &= db.insert(SearchLogProviderContract.COLUMN_SEARCH_LOGS, null,
                                values) != -1;
                    }

                    // Buffers are cleared and nulled even if some inserts failed, so failed rows
                    // are not retried and the next insert starts fresh through prepare.
                    mData.clear();
                    mParams.clear();
                    mTime.clear();
                    mCanceled.clear();

                    mData = null;
                    mParams = null;
                    mTime = null;
                    mCanceled = null;
                }
                Bundle result = new Bundle(1);
                result.putBoolean("result", res);
                return result;
            default:
                return super.call(method, arg, extras);
        }
    }

    /**
     * Builds {"results":[{action: item, "extra": extra}, ...]} in list order, with "extra" only
     * when present; on a JSON error the trace is printed and whatever was built so far is
     * returned, which may be an empty object.
     */
    private String createJsonString(List<Operation> data) {
        JSONObject dataJSON = new JSONObject();

        try {
            JSONArray jsonResultArray = new JSONArray();

            for (Operation operation : data) {
                JSONObject result = new JSONObject();

                result.put(operation.action, operation.item);

                if (operation.hasExtras()) {
                    result.put(SearchLogProviderContract.COLUMN_EXTRA, operation.extra);
                }

                jsonResultArray.put(result);
            }

            dataJSON.put(SearchLogProviderContract.COLUMN_RESULTS, jsonResultArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJSON.toString();
    }

    /**
     * One buffered insert: the operation name becomes the JSON key and the value its content.
     */
    private static class Operation {
        public final String action;
        public final String item;
        public final String extra;

        private Operation(String action, String item, String extra) {
            this.action = action;
            this.item = item;
            this.extra = extra;
        }

        private boolean hasExtras() {
            return extra != null;
        }
    }
}
