package com.brilabex.aura.log;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchLogProviderTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void dispatchWritesOneRowPerTagWithItsOperationsAndCancelFlag() throws Exception {
        Uri first = SearchLogProvider.getUriForItem(11);
        Uri second = SearchLogProvider.getUriForItem(22);
        mResolver.insert(first, operation("search", "pizza", null));
        mResolver.insert(second, operation("search", "fuel", null));
        mResolver.insert(first, operation("select", "Pizza Roma", "2"));
        assertEquals(1, mResolver.update(second, canceled(true), null, null));

        assertTrue(dispatch("end_by_user"));

        Cursor rows = rows();
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        long transaction = rows.getLong(rows.getColumnIndex("transaction_id"));
        assertEquals("end_by_user", rows.getString(rows.getColumnIndex("status")));
        assertEquals(0, rows.getInt(rows.getColumnIndex("canceled")));
        JSONObject results = new JSONObject(rows.getString(rows.getColumnIndex("results")));
        assertEquals("[{\"search\":\"pizza\"},{\"select\":\"Pizza Roma\",\"extra\":\"2\"}]",
                results.getJSONArray("results").toString());
        rows.moveToNext();
        assertEquals(transaction, rows.getLong(rows.getColumnIndex("transaction_id")));
        assertEquals(1, rows.getInt(rows.getColumnIndex("canceled")));
        rows.close();
    }

    @Test
    public void buffersLiveFromATagsFirstOperationToTheNextDispatch() {
        Uri tag = SearchLogProvider.getUriForItem(11);
        assertFalse(dispatch("end_by_user"));
        assertEquals(0, mResolver.update(tag, canceled(true), null, null));

        mResolver.insert(tag, operation("search", "pizza", null));
        assertEquals(0, mResolver.update(tag, canceled(false), null, null));
        assertEquals(0, mResolver.update(SearchLogProvider.getUriForItem(22), canceled(true), null, null));
        // leaving the app cancels every buffered search
        assertTrue(dispatch("end_by_exit"));
        assertFalse(dispatch("end_by_exit"));

        Cursor rows = rows();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(1, rows.getInt(rows.getColumnIndex("canceled")));
        rows.close();
    }

    @Test
    public void anItemWithANegativeHashCodeIsBufferedToo() {
        mResolver.insert(SearchLogProvider.getUriForItem(-11), operation("search", "pizza", null));
        assertTrue(dispatch("end_by_user"));
    }

    private boolean dispatch(String status) {
        return mResolver.call(SearchLogProvider.SEARCH_URI, "dispatch", status, null).getBoolean("result");
    }

    private Cursor rows() {
        return mResolver.query(SearchLogProvider.SEARCH_URI, null, null, null, "_id");
    }

    private static ContentValues operation(String operation, String value, String extra) {
        ContentValues values = new ContentValues();
        values.put(SearchLogProviderContract.COLUMN_OPERATION, operation);
        values.put(SearchLogProviderContract.COLUMN_VALUE, value);
        values.put(SearchLogProviderContract.COLUMN_EXTRA, extra);
        return values;
    }

    private static ContentValues canceled(boolean canceled) {
        ContentValues values = new ContentValues();
        values.put(SearchLogProviderContract.CANCELED_BY_USER, canceled);
        return values;
    }
}
