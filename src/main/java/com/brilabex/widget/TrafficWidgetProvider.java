package com.brilabex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.widget.helpers.NaviHelper;

/**
 * The home-screen widget: a row for home and one for work. A set place opens navigation to it, an
 * unset one opens the app so it can be set.
 */
public class TrafficWidgetProvider extends AppWidgetProvider {

    public static final String PREFERENCE_HOME_KEY = "widget_home";
    public static final String PREFERENCE_WORK_KEY = "widget_work";

    static String getPreferenceKey(MemoItem.EMemoType memoType) {
        if (memoType == MemoItem.EMemoType.memoHome) {
            return PREFERENCE_HOME_KEY;
        } else if (memoType == MemoItem.EMemoType.memoWork) {
            return PREFERENCE_WORK_KEY;
        }
        return null;
    }

    static MemoItem.EMemoType getMemoType(String preferenceKey) {
        if (PREFERENCE_HOME_KEY.equals(preferenceKey)) {
            return MemoItem.EMemoType.memoHome;
        } else if (PREFERENCE_WORK_KEY.equals(preferenceKey)) {
            return MemoItem.EMemoType.memoWork;
        }
        return null;
    }

    /**
     * Redraws every placed widget from the current data.
     */
    public static void updateWidgets(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TrafficWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            appWidgetManager.updateAppWidget(appWidgetIds, createViews(context));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, createViews(context));
    }

    private static RemoteViews createViews(Context context) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_traffic);
        setItem(context, views, R.id.traffic_widget_home, MemoItem.EMemoType.memoHome, R.string.traffic_widget_set_home);
        setItem(context, views, R.id.traffic_widget_work, MemoItem.EMemoType.memoWork, R.string.traffic_widget_set_work);
        return views;
    }

    private static void setItem(Context context, RemoteViews views, int viewId, MemoItem.EMemoType memoType, int unsetTextResId) {
        String name = null;
        Intent intent = null;
        final Cursor cursor = context.getContentResolver().query(WidgetDataProvider.getContentUri(), null,
                WidgetDataProvider.COLUMN_MEMO_TYPE + "=?", new String[]{String.valueOf(memoType.getValue())}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(WidgetDataProvider.COLUMN_NAME));
                final float lat = cursor.getFloat(cursor.getColumnIndex(WidgetDataProvider.COLUMN_LAT));
                final float lon = cursor.getFloat(cursor.getColumnIndex(WidgetDataProvider.COLUMN_LON));
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NaviHelper.createStringUriFromPosition(lat, lon)));
                intent.setPackage(context.getPackageName());
            }
            cursor.close();
        }

        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        views.setTextViewText(viewId, name != null ? name : context.getString(unsetTextResId));
        if (intent != null) {
            views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, memoType.getValue(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
