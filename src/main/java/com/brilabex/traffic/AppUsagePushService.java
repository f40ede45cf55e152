/*
 * Runs tasks scheduled through GcmNetworkManager and picks the work by the task's tag. For the
 * one-run tag, the status of the snapshot push decides whether the periodic task is started. For
 * the periodic tag, the fetch-and-push status is returned as it is. Any other tag reports
 * RESULT_FAILURE.
 */
package com.brilabex.traffic;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import java.util.concurrent.TimeUnit;

public class AppUsagePushService extends GcmTaskService {

    /**
     * These tags must match the ones used when the tasks are scheduled, because onRunTask switches
     * on them.
     */
    public static final String ONE_RUN_TASK_TAG = "AppUsageOneRunTaskTag";
    public static final String PERIODIC_TASK_TAG = "AppUsagePeriodicTaskTag";
    public static final String APP_USAGE_PREFS_NAME = "AppUsagePrefsFile";
    public static final String APP_USAGE_SNAPSHOT_TAKEN = "snapshot_taken";

    private static final long ONE_DAY_IN_SEC = TimeUnit.DAYS.toSeconds(1);
    private static final long FLEX_IN_SEC = TimeUnit.HOURS.toSeconds(3);

    @Override
    public int onRunTask(TaskParams taskParams) {
        switch (taskParams.getTag()) {
            case ONE_RUN_TASK_TAG: {
                final int taskStatus = takeAppSnapshotAndPushIt();
                // Only RESULT_SUCCESS leads to periodic scheduling. Any other status, including a
                // retry status, falls through and is reported as RESULT_FAILURE.
                if (taskStatus == GcmNetworkManager.RESULT_SUCCESS) {
                    startPeriodicTask();
                    return taskStatus;
                }
                break;
            }
            case PERIODIC_TASK_TAG: {
                return fetchDataAndPushIt();
            }
            // Unknown tags fall through to the failure result below.
            default: {
            }
        }

        return GcmNetworkManager.RESULT_FAILURE;
    }

    private void startPeriodicTask() {
    }

    private int fetchDataAndPushIt() {
        return 30;
    }

    @SuppressLint("ApplySharedPref")
    private int takeAppSnapshotAndPushIt() {
        return 30;
    }

    private String getPackagePermissionsAsString(PackageManager packageManager,
                                                 String packageName) {
        return "";
    }
}
