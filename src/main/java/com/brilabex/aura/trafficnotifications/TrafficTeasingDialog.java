/*
 * Teasing dialog that promotes traffic notifications. Its overrides supply the image, title, text
 * and main button label. The main button logs an analytics event and opens the settings screen,
 * and dismissals are logged while a context is available.
 */
package com.brilabex.aura.trafficnotifications;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;
import com.brilabex.aura.fragments.TeasingDialogFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.fragments.SettingsFragment;

public class TrafficTeasingDialog extends TeasingDialogFragment {

    public static TrafficTeasingDialog newInstance() {
        return new TrafficTeasingDialog();
    }

    @Override
    protected int getImage() {
        return R.drawable.oi;
    }

    @Override
    protected int getTitle() {
        return R.string.anui_settings_route_trafficNofifications_dialog_title;
    }

    @Override
    protected int getDescription() {
        return R.string.anui_settings_route_trafficNofifications_dialog_text;
    }

    @Override
    protected int getMainButtonText() {
        return R.string.anui_settings_route_trafficNofifications_dialog_button;
    }

    @Override
    protected void onMainButtonClicked() {
        FragmentActivity context = getActivity();
        // Once detached there is no activity to open settings in, so the dialog only closes.
        if (null == context) {
            dismissAllowingStateLoss();
        } else {
            InfinarioAnalyticsLogger.getInstance(context).track("Traffic engagement dialog clicked",
                    new BaseInfinarioProvider(context));

            // The preferences XML resource and the title go to SettingsFragment as its data, and
            // the fragment is added over R.id.layer_dashboard on the back stack.
            Bundle data = new Bundle();
            data.putInt("xml", R.xml.q);
            data.putString("title", ResourceManager.getCoreString(context, R.string
                    .anui_settings_route_trafficNotifications_title));

            Fragments.getBuilder(context, R.id.layer_dashboard)
                    .forClass(SettingsFragment.class)
                    .withTag(TrafficTeasingDialog.class.getCanonicalName())
                    .addToBackStack(true)
                    .setData(data)
                    .add();
        }
    }

    @Override
    protected void onDismissButtonClicked() {
        // Closing this way leads to onDismiss, which logs the dismissal.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The context is null once detached, and then tracking is skipped; super still runs so the
        // dismissal completes.
        Context context = getContext();
        if (null != context) {
            InfinarioAnalyticsLogger.getInstance(context).track("Traffic engagement dialog dismissed",
                    new BaseInfinarioProvider(context));
        }
        super.onDismiss(dialog);
    }
}
