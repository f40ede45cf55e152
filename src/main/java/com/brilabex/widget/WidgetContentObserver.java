package com.brilabex.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the widget's data and redraws the widgets when home or work changes.
 */
public class WidgetContentObserver extends ContentObserver {

    private final Context mContext;

    public WidgetContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        TrafficWidgetProvider.updateWidgets(mContext);
    }
}
