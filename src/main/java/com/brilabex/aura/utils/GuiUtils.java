package com.brilabex.aura.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;

/**
 * Dialogs, toasts, snackbars, notifications and window settings shared by the screens.
 */
public class GuiUtils {

    public static final String ACTION_DISMISSED_PROMO_NOTIFICATION = "com.brilabex.aura.ACTION_DISMISSED_PROMO_NOTIFICATION";
    public static final String ACTION_DISMISSED_STANDARD_NOTIFICATION = "com.brilabex.aura.ACTION_DISMISSED_STANDARD_NOTIFICATION";

    /**
     * Default shared preference with the requested screen orientation (an ActivityInfo
     * SCREEN_ORIENTATION_* value); unset follows the sensor.
     */
    public static final String PREF_SCREEN_ORIENTATION = "screen_orientation";

    private static final String NOTIFICATION_CHANNEL_ID = "brilabex_general";
    private static final int PROMO_NOTIFICATION_ID = 4278;
    private static final int STANDARD_NOTIFICATION_ID = 4279;

    /**
     * Asks whether to leave the app; leaving finishes the activity.
     */
    public static void showExitDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new CustomDialogFragment.Builder(activity)
                .title(R.string.core_exit_dialog_title)
                .body(R.string.core_exit_dialog_text)
                .positiveButton(R.string.core_exit_dialog_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .negativeButton(R.string.core_exit_dialog_cancel, null)
                .build()
                .showAllowingStateLoss("exit_dialog");
    }

    /**
     * Lets the user open the navigation drawer again (the first run wizard locks it).
     */
    public static void unlockDrawer(Activity activity) {
        if (activity == null) {
            return;
        }
        View drawer = activity.findViewById(R.id.navigationDrawer);
        if (drawer instanceof DrawerLayout) {
            ((DrawerLayout) drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Brings back the system navigation bar if a full screen mode hid it.
     */
    public static void showNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setSystemUiVisibility(flags);
    }

    public static void setScreenOrientationSetting(Activity activity) {
        int orientation = PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(PREF_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * A short toast with an icon beside the text.
     */
    public static void showInfoToast(Activity activity, @DrawableRes int icon, @StringRes int text) {
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        int padding = (int) UiUtils.dpToPixels(context.getResources(), 12);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(UiUtils.getColor(context, R.color.core_toast_background));

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(UiUtils.getVectorDrawableWithColorResTint(context, icon, R.color.core_toast_text));
        layout.addView(iconView);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(UiUtils.getColor(context, R.color.core_toast_text));
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shows the message with an undo action. Unless undo is tapped, onHidden runs once the
     * snackbar goes away.
     */
    public static void showUndoSnackBar(Activity activity, View view, @StringRes int message, final Runnable onHidden) {
        if (view == null) {
            return;
        }
        final boolean[] undone = {false};
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.core_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undone[0] = true;
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (!undone[0] && event != DISMISS_EVENT_ACTION && onHidden != null) {
                            onHidden.run();
                        }
                    }
                })
                .show();
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Opens the app as its launcher icon does; null when the app has no launcher activity.
     */
    public static PendingIntent getPackageLaunchPendingIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A promotion: tapping it opens the app with the action arguments and the campaign as extras
     * ("action_arg_0", "action_arg_1", "action_arg_2", "campaign_id", "variant"); dismissing it
     * is reported to the NotificationReceiver. With a URL, the notification opens that address in
     * the app ("OPEN_URL").
     */
    public static void showPromoNotification(Context context, String title, String message, String url,
                                             String actionArg0, String actionArg1, String actionArg2,
                                             String campaignId, String variant) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        putIfSet(intent, "OPEN_URL", url);
        putIfSet(intent, "action_arg_0", actionArg0);
        putIfSet(intent, "action_arg_1", actionArg1);
        putIfSet(intent, "action_arg_2", actionArg2);
        putIfSet(intent, "campaign_id", campaignId);
        putIfSet(intent, "variant", variant);

        Intent dismissed = new Intent(ACTION_DISMISSED_PROMO_NOTIFICATION).setPackage(context.getPackageName());
        putIfSet(dismissed, "campaign_id", campaignId);
        putIfSet(dismissed, "variant", variant);

        notify(context, PROMO_NOTIFICATION_ID, title, message, intent, dismissed);
    }

    /**
     * A plain notification: tapping it opens the app with the given intent action and campaign;
     * dismissing it is reported to the NotificationReceiver.
     */
    public static void showStandardNotification(Context context, String title, String message, String action, String campaignId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (action != null) {
            intent.setAction(action);
        }
        putIfSet(intent, "campaign_id", campaignId);

        Intent dismissed = new Intent(ACTION_DISMISSED_STANDARD_NOTIFICATION).setPackage(context.getPackageName());
        putIfSet(dismissed, "campaign_id", campaignId);

        notify(context, STANDARD_NOTIFICATION_ID, title, message, intent, dismissed);
    }

    private static void putIfSet(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    private static void notify(Context context, int id, String title, String message, Intent contentIntent, Intent deleteIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ua)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, contentIntent, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, deleteIntent, flags));
        manager.notify(id, builder.build());
    }
}
