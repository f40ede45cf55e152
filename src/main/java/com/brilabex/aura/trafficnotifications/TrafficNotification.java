/*
 * Builds the auto-cancelling notification for one trip from the formatted travel time and a
 * traffic level. The action chooses the title and large icon. The level chooses the icon tint and
 * whether the time is put into the traffic sentence. The builder is filled once in the
 * constructor, and getNotification builds from it.
 */
package com.brilabex.aura.trafficnotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

public class TrafficNotification {
    private final int mLevel;
    private final String mTravelTimeWithDelay;
    private final String mAction;
    private NotificationCompat.Builder mBuilder;

    public TrafficNotification(Context context, String action, String travelTimeWithDelay, int level,
                               PendingIntent resultPendingIntent) {
        mAction = action;
        mTravelTimeWithDelay = travelTimeWithDelay;
        mLevel = level;

        mBuilder = new NotificationCompat.Builder(context);
        // The content helpers read mAction, mTravelTimeWithDelay and mLevel, so these fields must
        // be set before this chain runs.
        mBuilder
                .setContentTitle(context.getString(getTitleId()))
                .setContentText(getContentText(context))
                .setLargeIcon(getTintedBitmapFromLargeIcon(context))
                .setSmallIcon(getSmallIcon())
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);
    }

    public Notification getNotification() {
        return mBuilder.build();
    }

    private int getTitleId() {
        int id = 0;
        if (mAction.equals(TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK)) {
            id = R.string.anui_trafficnotifications_notification_title_homeToWork;
        } else if (mAction.equals(TrafficNotificationService.ACTION_TRAFFIC_WORK_TO_HOME)) {
            id = R.string.anui_trafficnotifications_notification_title_workToHome;
        }
        return id;
    }

    /**
     * The large icon takes a Bitmap, so the tinted vector drawable is drawn onto a canvas of its
     * intrinsic size.
     */
    private Bitmap getTintedBitmapFromLargeIcon(Context context) {
        Drawable drawable = UiUtils.getVectorDrawableWithColorResTint(context, getLargeIcon(), getLevelColor());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private int getLargeIcon() {
        if (mAction.equals(TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK)) {
            return R.drawable.or;
        } else {
            return R.drawable.lr;
        }
    }

    private int getSmallIcon() {
        return R.drawable.ua;
    }

    private String getContentText(Context context) {
        String text = mTravelTimeWithDelay;
        // Levels 0, 1 and 2 put the time into the traffic sentence; any other level, such as -1
        // for no delay, shows the bare time.
        switch (mLevel) {
            case 1:
            case 0:
            case 2:
                text = String.format(context.getString(R.string
                        .anui_trafficnotifications_notification_content_traffic), mTravelTimeWithDelay);
        }

        return text;
    }

    private int getLevelColor() {
        // Level -1 and any value not listed fall to the default tint.
        switch (mLevel) {
            case 1:
                return R.color.notification_bg;
            case 0:
                return R.color.notification_action_background;
            case 2:
                return R.color.common_google_signin_btn_icon_dark_focused;
            default:
                return R.color.notification_bg_low;
        }
    }
}
