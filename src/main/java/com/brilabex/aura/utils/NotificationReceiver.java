/*
 * Handles broadcasts from the app's own notifications. A dismissed promo or standard notification
 * is tracked in analytics as a "dismissed" promo event, but only when the intent carries a
 * non-empty campaign id. The stop-navigation action cancels the route, turns off the eBatteryBack
 * setting and cancels notification 4277. The two checks are independent ifs, though no action
 * matches both.
 */
package com.brilabex.aura.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.PromoInfoInfinarioProvider;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.settings.data.SettingsManager;

import java.util.Arrays;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String[] EVENTS_FILTER = new String[] {
            "com.brilabex.aura.ACTION_DISMISSED_PROMO_NOTIFICATION",
            "com.brilabex.aura.ACTION_DISMISSED_STANDARD_NOTIFICATION"
    };

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // A dismissal without a campaign_id extra is ignored; variant may still be null and is
        // passed through as it is.
        if(Arrays.asList(EVENTS_FILTER).contains(action)) {
            final String campaignId = intent.getStringExtra("campaign_id");

            if(!TextUtils.isEmpty(campaignId)) {
                final String variant = intent.getStringExtra("variant");

                InfinarioAnalyticsLogger.getInstance(context).track("Promo notification", new PromoInfoInfinarioProvider(context) {
                    @Override
                    protected String getCampaignId() {
                        return campaignId;
                    }

                    @Override
                    protected String getVariant() {
                        return variant;
                    }

                    @Override
                    protected String getAction() {
                        return "dismissed";
                    }
                });
            }
        }

        // A stop-navigation action is not in EVENTS_FILTER, so only this branch runs for it.
        if (action.equals("com.brilabex.aura.ACTION_STOP_NAVIGATION_NOTIFICATION")) {
            RouteSummary.nativeCancelRouteAsync();
            SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eBatteryBack, false);
            // Cancels notification 4277 right after the two native calls, with no wait on their
            // results.
            GuiUtils.cancelNotification(context, 4277);
        }
    }
}
