/*
 * Base for the incident reporting quick menu entries. A tap checks location permission and GPS,
 * then reads the vehicle position. If the position is valid, it shows an undo snackbar whose
 * hidden callback sends the report to the native layer and logs an analytics event. Subclasses
 * supply only the incident type, messages, title, icon and tracking name.
 */
package com.brilabex.aura.quickmenu.items.reporting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.QuickMenuInfinarioProvider;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.feature.gps.LocationHelper;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base abstract class for reporting items
 */

public abstract class ReportingItem extends QuickMenuItem {

    /**
     * Lowercase country codes, compared by the speed camera and police items with the lowercased
     * country of the current position.
     */
    static List<String> countriesWithSpeedcamsForbidden = Arrays.asList("che", "lie");
    static List<String> countriesWithPoliceForbidden = Arrays.asList("che", "lie");

    /**
     * Incident types passed to nativeReportIncidentAsync; each carries a fixed numeric id returned
     * by getValue().
     */
    public enum IncidentItemType {
        CAMERA(1), POLICE(9), TRAFFIC(12), ACCIDENT(11), CLOSURE(15), SCHOOL(16);

        private final int id;

        IncidentItemType(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    public ReportingItem(Context context) {
        super(context);
    }

    /**
     * Menu type 1 also selects the analytics log type when a report is sent.
     */
    @Override
    public int getMenuType() {
        return 1;
    }

    /**
     * Builds a fresh list of all six entries in a fixed order, school zone first and speed camera
     * last.
     */
    public static List<QuickMenuItem> provideItems(Context context) {
        List<QuickMenuItem> mReportingItems = new ArrayList<>();
        mReportingItems.add(new SchoolZoneReportingItem(context));
        mReportingItems.add(new ClosureReportingItem(context));
        mReportingItems.add(new AccidentReportingItem(context));
        mReportingItems.add(new TrafficReportingItem(context));
        mReportingItems.add(new PoliceReportingItem(context));
        mReportingItems.add(new SpeedCameraReportingItem(context));

        return mReportingItems;
    }

    abstract IncidentItemType getIncidentItemType();

    @Override
    public abstract String getItemTrackingName();

    /**
     * Tap tracking is off; a sent report is logged by ReportAndTrackRunnable instead.
     */
    @Override
    public boolean isItemTrackingEnabled() {
        return false;
    }

    protected abstract int getReportMessage();

    @Override
    public int doAction(Activity activity, QuickMenuView quickMenuView) {
        // Without location permission the tap only requests it, with request code 69, and reports
        // nothing.
        if (!BrilabexHelper.hasLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 69);
            return 0;
        }

        // With GPS off, the no-GPS prompt is shown on the quick menu view instead of reporting.
        if (!BrilabexHelper.isGPSEnabled()) {
            new LocationHelper(activity).showNoGPSComponent(quickMenuView, null);
            return 0;
        }

        final LongPosition position = PositionInfo.nativeGetVehiclePosition(false);
        // An invalid position drops the tap silently: no snackbar and no report.
        if (position.isValid()) {
            // Driving state and accuracy are read now, so the report reflects the moment of the
            // tap rather than the moment the snackbar hides.
            Runnable snackBarHiddenRunnable = new ReportAndTrackRunnable(activity.getApplicationContext(), position, PositionInfo.nativeIsVehicleDriving(), PositionInfo.nativeGetAccuracy());
            GuiUtils.showUndoSnackBar(activity, quickMenuView, getReportMessage(), snackBarHiddenRunnable);
        }

        return 0;
    }

    /**
     * Helper runnable containing bundle of all parameters needed for native method
     */
    private class ReportAndTrackRunnable implements Runnable {

        private final Context mContext;
        private final LongPosition mPosition;
        private final boolean mIsVehicleDriving;
        private final double mAccuracy;

        ReportAndTrackRunnable(Context context, LongPosition position, boolean isVehicleDriving, double accuracy) {
            mContext = context;
            mPosition = position;
            mIsVehicleDriving = isVehicleDriving;
            mAccuracy = accuracy;
        }

        @Override
        public void run() {
            // Accuracy is truncated to int, so 7.9 becomes 7.
            MapControlsManager.nativeReportIncidentAsync(getIncidentItemType(), mPosition, mIsVehicleDriving, (int)mAccuracy);

            // The log type comes from getMenuType(). The event names this item by its tracking
            // name, with enabled forced to true.
            InfinarioAnalyticsLogger.getInstance(mContext).track(QuickMenuInfinarioProvider.getActionLogType(getMenuType()), new QuickMenuInfinarioProvider() {
                @Override
                protected boolean isItemEnabled() {
                    return true;
                }

                @Override
                protected String getItemType() {
                    return ReportingItem.this.getItemTrackingName();
                }
            });
        }
    }

}
