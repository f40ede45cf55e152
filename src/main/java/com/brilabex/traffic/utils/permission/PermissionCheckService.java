/*
 * Runs as a scheduled task that checks for a location permission and, once the permission is
 * granted, starts the traffic collection service. The task tag picks which permission is checked,
 * and the returned result tells the network manager whether to run the task again later.
 */
package com.brilabex.traffic.utils.permission;

import android.Manifest;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.brilabex.traffic.TrafficDataCollectionService;
import com.brilabex.traffic.utils.Utils;

/**
 * This task checks if location permissions are granted to application and starts data collection.
 */
public class PermissionCheckService extends GcmTaskService {

    public static final String FINE_LOCATION_PERMISSION_TASK_TAG =
            "fine_permission_permission_task";
    public static final String COARSE_LOCATION_PERMISSION_TASK_TAG =
            "coarse_permission_permission_task";

    @Override
    public int onRunTask(final TaskParams taskParams) {
        // Only the two tag constants are handled; any other tag ends in failure and is not
        // retried.
        switch (taskParams.getTag()) {
            case FINE_LOCATION_PERMISSION_TASK_TAG:
                if (!Utils.Permissions.isPermissionGranted(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Rescheduling keeps the task checking until the permission is granted.
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }
                final Intent fineIntent = new Intent(this, TrafficDataCollectionService.class);
                // Only the fine-location path adds this start extra; the coarse path sends the
                // intent without extras.
                fineIntent.putExtra("collector_start",
                        "collector_type_traffic");
                // startService returns null when the service cannot be found, so the task is
                // retried instead of being reported as done.
                if (startService(fineIntent) != null) {
                    return GcmNetworkManager.RESULT_SUCCESS;
                }
                else {
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }

            case COARSE_LOCATION_PERMISSION_TASK_TAG:
                if (!Utils.Permissions.isPermissionGranted(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }
                final Intent coarseIntent = new Intent(this, TrafficDataCollectionService.class);
                if (startService(coarseIntent) != null) {
                    return GcmNetworkManager.RESULT_SUCCESS;
                }
                else {
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }

            default:
                return GcmNetworkManager.RESULT_FAILURE;
        }
    }
}
