package com.brilabex.aura.settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderByName;
import com.brilabex.aura.fragments.AbstractScreenFragment;

/**
 * Entry that opens a screen (the fragment class in mClassName, android:fragment by default) over
 * the settings, giving it the entry's title and key. A subclass may show its own summary.
 */
public class FragmentPreference extends IconTextPreference {

    protected String mClassName;

    public FragmentPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FragmentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentPreference(Context context) {
        super(context);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);
        mClassName = getFragment();
    }

    /**
     * The summary shown for the entry, or null to keep the one it was given.
     */
    protected String getSummaryString(Context context) {
        return null;
    }

    @Override
    public CharSequence getSummary() {
        final String summary = getSummaryString(getContext());
        return summary != null ? summary : super.getSummary();
    }

    /**
     * Arguments the opened screen gets besides the title and the key.
     */
    protected void addArguments(Bundle data) {
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        if (!(context instanceof Activity) || mClassName == null) {
            return;
        }

        final Class<? extends AbstractScreenFragment> clazz;
        try {
            clazz = Class.forName(mClassName).asSubclass(AbstractScreenFragment.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            Log.e("FragmentPreference", "not a screen: " + mClassName, e);
            return;
        }

        final Bundle data = new Bundle();
        final CharSequence title = getTitle();
        data.putString("title", title != null ? title.toString() : null);
        data.putString("key", getKey());
        addArguments(data);

        InfinarioAnalyticsLogger.getInstance(context)
                .track("settings_browsing", new SettingsInfinarioProviderByName(mClassName, "entered"));

        Fragments.getBuilder((Activity) context, R.id.layer_dashboard)
                .forClass(clazz)
                .withTag(getKey() != null ? getKey() : mClassName)
                .setData(data)
                .addToBackStack(true)
                .add();
    }
}
