/*
 * Supplies the fuel-type choices to the generic SettingsAdapter and reports which one matches the
 * saved preference. setData fills the adapter with entries from loadItems and returns the position
 * of the stored type so the caller can mark it. getItemName gives each row its label, and the
 * holder adds nothing to the base behaviour.
 */
package com.brilabex.aura.settings.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.settings.data.FuelEntry;

public class FuelAdapter extends SettingsAdapter<FuelEntry> {
    public FuelAdapter(Context context) {
        super(context);
    }

    public FuelEntry[] loadItems() {
        Context context = getContext();

        // The display order differs from the codes passed in (0, 1, 3, then 2), and each call
        // builds a new array of entries.
        return new FuelEntry[] {
                new FuelEntry(context, 0),
                new FuelEntry(context, 1),
                new FuelEntry(context, 3),
                new FuelEntry(context, 2)
        };
    }

    public int setData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int active = 0;
        // The saved type falls back to 0 when the key is absent, and if no entry reports the saved
        // type, active stays 0, so the first row is selected.
        int storedFuel = prefs.getInt(getContext().getString(R.string.settings_fuel_type), 0);

        FuelEntry[] items = loadItems();
        for (int i = 0; i < items.length; ++i) {
            if (items[i].getFuelType() == storedFuel) {
                active = i;
                break;
            }
        }
        addAll(items);

        return active;
    }

    @Override
    public CharSequence getItemName(FuelEntry item) {
        return item.getFuelName();
    }

    @Override
    protected SettingsAdapter<FuelEntry>.ViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public class ViewHolder extends SettingsAdapter<FuelEntry>.ViewHolder {
        protected ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void update(FuelEntry item) {
            super.update(item);
        }
    }
}
