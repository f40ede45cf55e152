/*
 * A promotional dialog for the external app with package com.tripomatic, built on
 * AppTeasingDialogFragment. The subclass supplies the image, title, description and UTM source and
 * campaign. The base dialog calls the click and cancel hooks here. Each hook sends a "Tripomatic"
 * analytics event, with source "Dashboard" and an action string naming what the user chose.
 * Choosing to open the app also stores a preference flag.
 */
package com.brilabex.aura.dashboard.plugins;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AppTeasingDialogFragment;

import java.util.Map;

public class TripomaticDialogFragment extends AppTeasingDialogFragment {

    /**
     * Returns a new instance with no arguments. The dialog needs no per-instance data, since every
     * value comes from the overrides below.
     */
    public static TripomaticDialogFragment newInstance() {
        return new TripomaticDialogFragment();
    }

    @Override
    protected int getImage() {
        return R.drawable.p1;
    }

    @Override
    protected int getTitle() {
        return R.string.anui_dashboard_tripomatic;
    }

    @Override
    protected int getDescription() {
        return R.string.anui_tripomatic_try;
    }

    @Override
    protected String getFeaturePackage() {
        return "com.tripomatic";
    }

    @Override
    protected void onAppOpenClicked(Context context) {
        logToInfinario("open app");

        // Writes "tripomatic_opened" = true to the default shared preferences, so other code can
        // tell that the user has opened the app from here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("tripomatic_opened", true);
        // apply() commits the change in memory at once and writes it to disk in the background, so
        // the click handler does not block.
        prefsEditor.apply();
    }

    @Override
    protected void onAppInstallClicked(Context context) {
        logToInfinario("download app");
    }

    @Override
    protected String getUtmSource() {
        return "brilabex-navi";
    }

    @Override
    protected String getUtmCampaign() {
        return "dashboard";
    }

    @Override
    protected void onDismissButtonClicked() {
        logToInfinario("maybe later");
    }

    /**
     * Android calls onCancel when the dialog is dismissed by Back or by a touch outside it. Those
     * cases are logged as "dismiss", which keeps them apart from the "maybe later" button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        logToInfinario("dismiss");
        // The event is logged before the base handling runs.
        super.onCancel(dialog);
    }

    /**
     * The action is final so that the anonymous provider can capture it. Its value is one of "open
     * app", "download app", "maybe later" or "dismiss".
     */
    public void logToInfinario(final String action) {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Tripomatic", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", "Dashboard");
                attributes.put("action", action);
            }
        });
    }

}
