/*
 * Notification-center entry for location sharing with a fixed icon. When tapped from an Activity
 * context, it logs an analytics event marked with the notification-center source and then opens
 * the route-sharing screen as an overlay fragment.
 */
package com.brilabex.aura.map.notification.data;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.share.ShareRouteFragment;

import java.util.Map;

public class LocationSharingNotificationItem extends NotificationCenterItem {

    protected LocationSharingNotificationItem(int id, int notificationType, int type, String text) {
        super(id, notificationType, type, text);
    }

    @Override
    public int getIcon() {
        return R.drawable.nm;
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // Both the analytics call and the fragment transaction need an Activity, so with any other
        // Context only the base click handling runs.
        if (context instanceof Activity) {
            InfinarioAnalyticsLogger.getInstance(context).track("Briroto", new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    // Calling the parent first keeps every attribute the provider already fills,
                    // and the source key is added on top so this entry point can be told apart.
                    super.fillAttributes(attributes);
                    attributes.put("source", "notification center");
                }
            });
            // The share fragment is added into the layer_overlay container, not swapped in, under
            // a fixed tag and on the back stack, so Back pops it off again.
            Fragments.getBuilder((Activity) context, R.id.layer_overlay)
                    .forClass(ShareRouteFragment.class)
                    .withTag("share_route_fragment")
                    .addToBackStack(true)
                    .add();
        }
    }
}
