package com.brilabex.aura.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

/**
 * A message of an analytics campaign, kept in the preferences ("infinario_dialog_title",
 * "infinario_dialog_message", "infinario_dialog_campaign_id") until the map is next shown; it is
 * shown once.
 */
public class InfinarioDialog extends AbstractDialogFragment {

    private static final String TAG = "InfinarioDialog";
    static final String PREF_TITLE = "infinario_dialog_title";
    static final String PREF_MESSAGE = "infinario_dialog_message";
    static final String PREF_CAMPAIGN_ID = "infinario_dialog_campaign_id";

    public static void showDialogIfNeeded(SharedPreferences preferences, FragmentManager fragmentManager) {
        final String message = preferences.getString(PREF_MESSAGE, null);
        if (TextUtils.isEmpty(message) || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }

        final Bundle args = new Bundle();
        args.putString("title", preferences.getString(PREF_TITLE, null));
        args.putString("message", message);
        args.putString("campaign_id", preferences.getString(PREF_CAMPAIGN_ID, null));
        preferences.edit().remove(PREF_TITLE).remove(PREF_MESSAGE).remove(PREF_CAMPAIGN_ID).apply();

        final InfinarioDialog dialog = new InfinarioDialog();
        dialog.setArguments(args);
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final String campaignId = args.getString("campaign_id");
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Campaign dialog", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("campaign id", campaignId);
                attributes.put("action", "shown");
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
