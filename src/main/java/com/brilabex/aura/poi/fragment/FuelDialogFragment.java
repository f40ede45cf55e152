/*
 * Shows a one-off dialog that asks for the preferred fuel type. onCreateView records that the
 * dialog was shown and builds a ScrollView, and populateView inflates and wires its content; a
 * configuration change repeats that inflation. Each fuel button stores its code in shared
 * preferences and native settings, logs it to analytics, tells the target fragment, and then
 * closes the dialog. The later button only logs before closing.
 */
package com.brilabex.aura.poi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.FuelTypeInfinarioProvider;
import com.brilabex.aura.fragments.AbstractDialogFragment;
import com.brilabex.aura.settings.data.SettingsManager;

public class FuelDialogFragment extends AbstractDialogFragment implements View.OnClickListener
{
	public static final String TAG = "FuelDialogFragment";

	private ScrollView mFrame;

	public static FuelDialogFragment newInstance()
	{
		FuelDialogFragment df = new FuelDialogFragment();
		df.setStyle(STYLE_NO_TITLE, R.style.g8);
		return df;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The flag is written with commit as soon as the view is built, so it is set even if the
		// user just dismisses the dialog. MergedFuelPricesFragment checks it before showing the
		// dialog.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("fuel_pref_shown", true).commit();
		getDialog().setCanceledOnTouchOutside(true);
		mFrame = new ScrollView(getContext());
		populateView(inflater, mFrame);

		return mFrame;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-inflating lets resources for the new configuration apply, and initView then
		// re-attaches click listeners to the fresh buttons.
		populateView(LayoutInflater.from(getContext()), mFrame);
	}

	private void populateView(LayoutInflater inflater, ViewGroup parent)
	{
		// Clearing first keeps a second inflation from stacking a duplicate layout inside the
		// ScrollView.
		parent.removeAllViews();
		inflater.inflate(R.layout.fragment_dialog_fuel, parent);
		initView();
	}

	private void initView()
	{
		mFrame.findViewById(R.id.dialog_fuel_button_petrol).setOnClickListener(this);
		mFrame.findViewById(R.id.dialog_fuel_button_diesel).setOnClickListener(this);
		mFrame.findViewById(R.id.dialog_fuel_button_cng).setOnClickListener(this);
		mFrame.findViewById(R.id.dialog_fuel_button_lpg).setOnClickListener(this);
		mFrame.findViewById(R.id.dialog_fuel_button_later).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Codes stored are petrol 0, diesel 1, LPG 2 and CNG 3; the later button stores nothing.
		switch (v.getId())
		{
			case R.id.dialog_fuel_button_petrol: {
				setPrefAndTrack(0);
				break;
			}
			case R.id.dialog_fuel_button_diesel: {
				setPrefAndTrack(1);
				break;
			}
			case R.id.dialog_fuel_button_lpg: {
				setPrefAndTrack(2);
				break;
			}
			case R.id.dialog_fuel_button_cng: {
				setPrefAndTrack(3);
				break;
			}
			case R.id.dialog_fuel_button_later: {
				InfinarioAnalyticsLogger
					.getInstance(getContext())
					.track("Fuel", new FuelTypeInfinarioProvider() {
						@Override
						protected String getFuelName()
						{
							return "select later";
						}
					});
				break;
			}
		}
		// This runs for every button id, so any choice closes the dialog.
		dismiss();
	}

	private void setPrefAndTrack(final int fuelType) {
		// The shared preference write also reaches any registered change listener, such as
		// MergedFuelPricesFragment, which then updates its adapter.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(getString(R.string.settings_fuel_type), fuelType).apply();
		SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eFuelPreference, fuelType);
		InfinarioAnalyticsLogger
			.getInstance(getContext())
			.track("Fuel", new FuelTypeInfinarioProvider() {
				@Override
				protected String getFuelName()
				{
					return convertFuelType(fuelType);
				}
			});
		// The target is set by the caller through setTargetFragment; without one, the listener
		// step is skipped.
		FuelTypeSelectedListener target = ((FuelTypeSelectedListener) getTargetFragment());
		if (target != null) {
			target.onFuelTypeSelected(fuelType);
		}
	}

	public interface FuelTypeSelectedListener {
		void onFuelTypeSelected(int fuelType);
	}
}
