/*
 * Handles an app launch caused by a Bluetooth connection. It checks asynchronously whether a valid
 * route already exists. If none does and the intent names a saved location, it offers the matching
 * home or work route in a countdown dialog, but only at the right time of day. After that it
 * clears the stored device set if the trial has expired, and it logs a status to analytics. All of
 * this work runs inside the async callback.
 */
package com.brilabex.aura.drive.smart_bluetooth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.drive.HomeWorkDriveUtils;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.utils.TimeUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

public class SmartBluetoothUtils {

    public static void handleAutoStart(FragmentActivity activity, Intent intent) {
        RouteManager.nativeExistValidRouteAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean routeExist) {
                // Stays "app launched" unless a route to work or home is offered.
                String status = "app launched";

                // A route is offered only when none is active, so an existing route is never
                // replaced.
                if (!routeExist) {
                    // The extra holds the saved location where the connection happened, as a
                    // parcelable enum.
                    MemoItem.EMemoType memoType = intent.getParcelableExtra("bt_auto_connect_location");
                    if(memoType != null) {
                        Calendar calendar = Calendar.getInstance();

                        MapSelection from, to;
                        int imageId;
                        int titleId;
                        MemoItem work = MemoManager.nativeGetWork();
                        MemoItem home = MemoManager.nativeGetHome();

                        // Both memos are needed, because each case uses one as the origin and the
                        // other as the destination. Every return here leaves onResult entirely, so
                        // the trial clean-up and the logging below are skipped too.
                        if (work == null || home == null) {
                            return;
                        }

                        switch (memoType) {
                            // Connecting at home on a workday morning offers the drive to work.
                            case memoHome:
                                if (!TimeUtils.isWorkDayMorning(activity, calendar)) {
                                    return;
                                }
                                imageId = R.drawable.p0;
                                titleId = R.string.anui_smart_bluetooth_work_title;
                                to = MemoManager.nativeGetMapSel(work.getId());
                                from = MemoManager.nativeGetMapSel(home.getId());
                                status = "started navigation work";
                                break;
                            // Connecting at work after working hours offers the drive home.
                            case memoWork:
                                if (!TimeUtils.isAfterWork(activity, calendar)) {
                                    return;
                                }
                                imageId = R.drawable.oz;
                                titleId = R.string.anui_smart_bluetooth_home_title;
                                to = MemoManager.nativeGetMapSel(home.getId());
                                from = MemoManager.nativeGetMapSel(work.getId());
                                status = "started navigation home";
                                break;
                            default:
                                return;
                        }

                        // The ids go into the fragment arguments; the route endpoints are captured
                        // by the listener below.
                        SmartBluetoothDriveDialogFragment fragment = SmartBluetoothDriveDialogFragment.newInstance(titleId, imageId);
                        fragment.setOnPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The route is computed only on confirmation, whether by the
                                // button or by the countdown ending.
                                HomeWorkDriveUtils.computeRoute(activity, from, to, "SmartBluetooth");
                            }
                        });
                        fragment.show(activity.getSupportFragmentManager(), "smart_bluetooth_dialog");
                    }
                }

                // Once an expired trial is detected, the saved set of devices is replaced with an
                // empty one.
                if (LicenseManager.isTrial() && LicenseManager.isTrialExpired()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    preferences.edit()
                            .putStringSet(activity.getString(R.string.settings_smart_bluetooth_devices_list_set), new HashSet<String>())
                            .apply();
                }

                logToInfinario(activity, status);
            }
        });
    }

    /**
     * Sends a "Bluetooth connected" event that carries the base provider's attributes plus the
     * status.
     */
    private static final void logToInfinario(final FragmentActivity activity, final String status) {
        InfinarioAnalyticsLogger.getInstance(activity).track("Bluetooth connected",
                new SimpleRouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        attributes.put("status", status);
                    }
                });
    }
}
