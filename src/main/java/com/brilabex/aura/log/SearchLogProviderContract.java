/*
 * Holds the authority, table name, column names and call method name shared by the provider. The
 * table constants match the search_logs schema, while operation, value and extra are ContentValues
 * keys for buffered inserts, and extra also names a JSON field.
 */
package com.brilabex.aura.log;

import android.net.Uri;

public class SearchLogProviderContract {
    static final String AUTHORITY = "com.off.navigation.offlinemaps.gps";
    static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    static final String COLUMN_SEARCH_LOGS = "search_logs";
    static final String COLUMN_TRANSACTION_ID = "transaction_id";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_PARAMS = "params";
    static final String COLUMN_RESULTS = "results";
    static final String CANCELED_BY_USER = "canceled";
    static final String COLUMN_TIME = "time";

    /**
     * Method name that call treats as the flush of all buffered searches.
     */
    static final String DISPATCH_METHOD = "dispatch";

    static final String COLUMN_OPERATION = "operation";
    static final String COLUMN_VALUE = "value";

    static final String COLUMN_EXTRA = "extra";
}
