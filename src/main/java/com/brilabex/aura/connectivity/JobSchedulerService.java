/*
 * Declares a GCM network-manager task service whose task runner reports success for every task
 * without doing other work. The three-argument scheduling method is the one the two-argument
 * version forwards to, passing a null notification bundle. A private helper reads a notification
 * bundle's fields and shows either a promo notification or a standard one, depending on the tag it
 * is given.
 */
package com.brilabex.aura.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.brilabex.aura.utils.GuiUtils;

public class JobSchedulerService extends GcmTaskService {
	
	/**
	 * Tag values compared against in the switch of handleInfinarioNotifications.
	 */
	private static final String SCHEDULER_JOB_INFINARIO = "SCHEDULER_JOB_INFINARIO";
	private static final String SCHEDULER_JOB_MAP_UPDATE = "SCHEDULER_JOB_MAP_UPDATE";

	public static void scheduleNotificationJob(Context context, boolean wifiOnly, String source) {
        scheduleNotificationJob(context, wifiOnly, source, null);
    }

	public static void scheduleNotificationJob(Context context, boolean wifiOnly, String source, Bundle notificationBundle) {

	}

    @Override
    public int onRunTask(TaskParams taskParams) {
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    private void handleInfinarioNotifications(Context context, String tag, Bundle bundle){
        // An empty bundle shows no notification at all.
        if(!bundle.isEmpty()) {
            String title = bundle.getString("title");
            String message = bundle.getString("message");
            String campaignId = bundle.getString("campaign_id");
            String actionArg0 = bundle.getString("action_arg_0");
            String actionArg1 = bundle.getString("action_arg_1");

            // The map-update tag shows a promo notification with the title, message and both
            // action args. The Infinario tag and any unknown tag fall through to the standard
            // notification, which uses the app name as its title and ignores the bundle's title.
            switch(tag) {
                case SCHEDULER_JOB_MAP_UPDATE:
                    GuiUtils.showPromoNotification(context, title, message, null, actionArg0,
                            actionArg1, null, null, null);
                    break;
                case SCHEDULER_JOB_INFINARIO:
                default:
                    GuiUtils.showStandardNotification(context, context.getString(R.string.app_name),
                            message, ConnectivityManager.CONNECTIVITY_ACTION, campaignId);
                    break;
            }
        }
    }
}
