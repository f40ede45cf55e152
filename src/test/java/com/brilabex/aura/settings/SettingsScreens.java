package com.brilabex.aura.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.search.fragment.SearchScreens;
import com.brilabex.aura.settings.fragments.SettingsFragment;

/**
 * Opens settings screens in the running app and taps their entries, for the settings tests.
 */
public final class SettingsScreens {

    private SettingsScreens() {
    }

    /** Opens the settings screen of the preference XML over the dashboard, as an entry does. */
    public static SettingsFragment open(OfflineHomeActivity activity, int xml, String tag) {
        final Bundle data = new Bundle();
        data.putInt("xml", xml);
        data.putString("title", tag);
        Fragments.getBuilder(activity, R.id.layer_dashboard)
                .forClass(SettingsFragment.class)
                .withTag(tag)
                .setData(data)
                .addToBackStack(true)
                .add();
        SearchScreens.settle();
        return (SettingsFragment) top(activity, tag);
    }

    public static Fragment top(OfflineHomeActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static ListView list(SettingsFragment fragment) {
        return fragment.getView().findViewById(android.R.id.list);
    }

    /** The list position of the entry with the key, -1 when the screen has none. */
    public static int position(SettingsFragment fragment, String key) {
        final ListAdapter adapter = list(fragment).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the entry with the key as the user does. */
    public static void tap(SettingsFragment fragment, String key) {
        final ListView list = list(fragment);
        final int position = position(fragment, key);
        if (position < 0) {
            throw new AssertionError("no entry " + key);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        SearchScreens.settle();
    }
}
