package com.brilabex.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.navigate.LaunchedApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrafficWidgetTest {

    private LaunchedApp mApp;
    private Application mContext;
    private ContentResolver mResolver;
    private ShadowAppWidgetManager mWidgets;
    private int mWidgetId;

    @Before
    public void setUp() {
        EngineState.reset();
        mContext = RuntimeEnvironment.getApplication();
        mResolver = mContext.getContentResolver();
        mWidgets = shadowOf(AppWidgetManager.getInstance(mContext));
        mWidgetId = mWidgets.createWidget(TrafficWidgetProvider.class, R.layout.widget_traffic);
        // the app's activity watches the widget's data
        mApp = LaunchedApp.launch();
    }

    /** As the home/work pickers do: the old place is removed, the new one added. */
    private void setPlace(MemoItem.EMemoType type, int lon, int lat, String name) {
        MemoManager.nativeRemoveAllMemoByType(mApp.activity(), type);
        MemoManager.nativeAddPlugin(mApp.activity(), new LongPosition(lon, lat), name, type);
        mApp.settle();
    }

    private String shown(int viewId) {
        View widget = mWidgets.getViewFor(mWidgetId);
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    @Test
    public void settingAndClearingHomeAndWorkReachTheWidget() {
        assertEquals(mContext.getString(R.string.traffic_widget_set_home), shown(R.id.traffic_widget_home));

        setPlace(MemoItem.EMemoType.memoHome, 1710000, 4814000, "Home street 1");
        setPlace(MemoItem.EMemoType.memoWork, 1712000, 4815000, "Office park");
        setPlace(MemoItem.EMemoType.memoHome, 1711000, 4816000, "New home 2");

        assertEquals("New home 2", shown(R.id.traffic_widget_home));
        assertEquals("Office park", shown(R.id.traffic_widget_work));
        // one row per type, read as BluetoothAclReceiver reads it
        Cursor cursor = mResolver.query(WidgetDataProvider.getContentUri(), null, "memo_type=?",
                new String[]{String.valueOf(MemoItem.EMemoType.memoHome.getValue())}, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals(48.16f, cursor.getFloat(cursor.getColumnIndex("lat")), 1e-4);
        assertEquals(17.11f, cursor.getFloat(cursor.getColumnIndex("lon")), 1e-4);
        cursor.close();

        // BookmarksFragment's remove: the widget item goes by its key
        mResolver.call(WidgetDataProvider.getContentUri(), "clearItem", TrafficWidgetProvider.PREFERENCE_WORK_KEY, null);
        mApp.settle();
        assertEquals(mContext.getString(R.string.traffic_widget_set_work), shown(R.id.traffic_widget_work));
        assertEquals("New home 2", shown(R.id.traffic_widget_home));

        // the search screen's clear goes through the engine bridge only
        MemoManager.nativeRemoveAllMemoByType(mApp.activity(), MemoItem.EMemoType.memoHome);
        mApp.settle();
        assertEquals(mContext.getString(R.string.traffic_widget_set_home), shown(R.id.traffic_widget_home));
        cursor = mResolver.query(WidgetDataProvider.getContentUri(), null, null, null, null);
        assertFalse(cursor.moveToFirst());
        cursor.close();
    }
}
