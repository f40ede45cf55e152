/*
 * Links the background-navigation notification switch to the battery-background setting on
 * Lollipop and newer, and removes that switch from its group on older versions. On newer versions
 * the shared-preference callback also unchecks the switch whenever battery background is turned
 * off.
 */
package com.brilabex.aura.settings.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class NavigationSettingsFragment extends SettingsFragment
{
	private TwoStatePreference mNotificationPreference;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mNotificationPreference = (TwoStatePreference) findPreferenceByKey(R.string.settings_background_navigation_notification);
			if (mNotificationPreference != null)
			{
				// The dependency disables the notification switch while the battery-background
				// preference is off.
				mNotificationPreference.setDependency(getString(R.string.settings_battery_background));
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && key.equals(getString(R.string.settings_battery_background)))
		{
			// A missing value is read as true, so the switch is unchecked only when the preference
			// is explicitly false.
			boolean settingsBatteryBackground = sharedPreferences.getBoolean(key, true);
			if (!settingsBatteryBackground && mNotificationPreference != null)
			{
				mNotificationPreference.setChecked(false);
			}
		}
	}

	@Override
	protected void bindPreferences()
	{
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		// Removal is skipped when the screen or the activity is not available yet.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && preferenceScreen != null && getActivity() != null)
		{
			PreferenceGroup group = (PreferenceGroup) findPreference(getString(R.string.settings_background_group));
			if (group != null)
			{
				Preference preference = group.findPreference(getString(R.string.settings_background_navigation_notification));
				if (preference != null)
				{
					group.removePreference(preference);
				}

			}
		}

		// The switch is removed before the superclass binding runs.
		super.bindPreferences();
	}
}
