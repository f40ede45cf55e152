// Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase.jobdispatcher), written
// from its callers: the context that jobs are run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    Context getContext() {
        return mContext;
    }
}
