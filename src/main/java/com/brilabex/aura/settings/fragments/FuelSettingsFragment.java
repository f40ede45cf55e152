/*
 * Shows the fuel types in a single-choice list and saves the tapped one as an int preference under
 * the key passed in the fragment arguments as "key". onCreateView also sets a shared-preference
 * flag recording that the screen was shown, builds the list with a non-selectable header, and
 * registers the fragment as a back-press listener with the host OfflineHomeActivity. onDestroyView
 * unregisters it. Each tap sends a "Fuel" analytics event, and leaving through home or back sends
 * a "settings_browsing" "exited" event.
 */
package com.brilabex.aura.settings.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.FuelTypeInfinarioProvider;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderByName;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.settings.data.FuelEntry;
import com.brilabex.aura.settings.model.FuelAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.Map;

public class FuelSettingsFragment extends AbstractScreenFragment implements AdapterView.OnItemClickListener, BackPressedListener {

    /**
     * Preference key that is set to true every time the view is created, so other code can tell
     * whether this screen has been opened.
     */
    public static final String FUEL_SETTINGS_OPENED = "fuel_pref_shown";

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.anui_settings_fuel_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashlyticsHelper.logDebug(getClass().getName(), "destroy view " + getClass().getName());
        // commit() writes synchronously, so the flag is stored before the view is even inflated.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(FUEL_SETTINGS_OPENED, true).commit();

        final View view = inflater.inflate(R.layout.fragment_fuel_settings, container, false);

        ListView listView = view.findViewById(R.id.listView);

        final FuelAdapter adapter = new FuelAdapter(getActivity());
        // Fills the adapter and returns the adapter position of the row to show as checked.
        int pos = adapter.setData();
        View header = inflater.inflate(R.layout.layout_fuel_header, listView, false);
        // Passing false for isSelectable makes the header unclickable, but it still takes list
        // position 0 and shifts every data row down by one.
        listView.addHeaderView(header, null, false);

        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The +1 accounts for the header, so adapter row 2 is checked at list position 3.
        listView.setItemChecked(pos + 1, true);
        listView.setOnItemClickListener(this);

        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // ListView wraps its adapter when a header is added, so getItem takes the raw list
        // position; only data rows reach here because the header is not selectable.
        final FuelEntry fuel = (FuelEntry) parent.getAdapter().getItem(position);
        // Callers must supply arguments that contain "key"; it names the preference that the
        // choice is written to.
        String key = getArguments().getString("key");
        // Captured in a final local so the anonymous provider below can read it when the event is
        // filled.
        final int fuelPreference = fuel.getFuelType();
        //track event
        InfinarioAnalyticsLogger.getInstance(getContext())
                .track("Fuel", new FuelTypeInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        super.fillAttributes(attributes);
                        // Adds a flag to the provider's own attributes to mark this event as a
                        // change of fuel type.
                        attributes.put("fuel type changed", true);
                    }

                    @Override
                    protected String getFuelName() {
                        return convertFuelType(fuelPreference);
                    }
                });
        // apply() saves asynchronously, unlike the commit() in onCreateView.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(key, fuelPreference).apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);

        CrashlyticsHelper.logDebug(getClass().getName(), "destroy view " + getClass().getName());
    }

    @Override
    public void performHomeAction() {
        // Logs the exit before the superclass leaves the screen.
        logExitingToInfinario();
        super.performHomeAction();
    }

    @Override
    public boolean onBackPressed() {
        logExitingToInfinario();
        // Only logs the exit and returns false, so the press is not claimed as handled here.
        return false;
    }

    private void logExitingToInfinario() {
        // Tags the event with this class's name and "exited".
        InfinarioAnalyticsLogger.getInstance(getContext())
                .track("settings_browsing", new SettingsInfinarioProviderByName(getClass().getName(), "exited"));
    }

}
