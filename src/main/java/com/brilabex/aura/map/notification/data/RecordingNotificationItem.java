/*
 * Notification-center entry for an ongoing recording. Its text is shown blinking, and tapping it
 * brings the black-box fragment back to full size when that fragment is attached under its tag.
 */
package com.brilabex.aura.map.notification.data;

import android.app.Activity;
import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;

public class RecordingNotificationItem extends NotificationCenterItem {

    protected RecordingNotificationItem(int id, int notificationType, int type, String text) {
        super(id, notificationType, type, text);
    }

    @Override
    public boolean hasBlinkingText() {
        // Returning true asks the view layer to blink this item's text.
        return true;
    }

    @Override
    public int getIcon() {
        return R.drawable.ky;
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Activity activity = (Activity) context;
        if (activity != null) {
            // The fragment is looked up by the tag it was added with, and if none is attached, the
            // click does nothing beyond the base handling.
            BlackBoxFragment blackBoxFragment = (BlackBoxFragment) Fragments.findFragmentByTag(activity, "fragment_black_box_tag");
            if (blackBoxFragment != null) {
                blackBoxFragment.maximize();
            }
        }
    }
}
