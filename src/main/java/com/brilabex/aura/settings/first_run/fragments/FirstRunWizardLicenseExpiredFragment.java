/*
 * Shows the screen for an expired license and offers two ways out. The buy button opens the
 * marketplace above this screen, with this fragment as its callback. The enter-code button
 * replaces this screen with the start wizard and flags it as coming from an expired license. When
 * the marketplace reports back and the map can be shown, this screen removes itself and the
 * first-run and license state is updated natively.
 */
package com.brilabex.aura.settings.first_run.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.store.fragment.MarketPlaceFragment;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.font_specials.SButton;

public class FirstRunWizardLicenseExpiredFragment extends FirstRunWizardStartBaseFragment
{

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_first_run_wizard_license_expired, container, false);

		SButton buyButton = (SButton) view.findViewById(com.brilabex.traffic.R.id.buyButton);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				final Bundle data = new Bundle();
				data.putString("title", ResourceManager.getCoreString(getActivity(), R.string.anui_dashboard_marketplace));
				data.putString("source", "FirstRunWizardLicenseExpiredFragment");
				// The marketplace is added on top of this screen rather than replacing it, and is
				// put on the back stack. The "source" string names this screen as the caller.
				Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
						.forClass(MarketPlaceFragment.class)
						.withTag("fragment_brilabex_store_tag")
						.setData(data)
						.addToBackStack(true)
						.setCallback(FirstRunWizardLicenseExpiredFragment.this)
						.add();
			}
		});

		SButton enterCodeButton = (SButton) view.findViewById(R.id.enterCodeButton);
		enterCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Bundle args = new Bundle();
				args.putBoolean("arg_expired_license", true);
				// Replace without back stack, so pressing back from the start wizard does not
				// bring this screen back.
				Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
						.forClass(FirstRunWizardStartFragment.class)
						.withTag("fragment_frw_start_tag")
						.addToBackStack(false)
						.setData(args)
						.replace();

			}
		});

		return view;
	}

	/**
	 * Overrides the base handler without calling it, so no component download or email step runs
	 * from here. The parameter is ignored and only the native map check decides.
	 */
	@Override public void onComponentsFragmentResult(boolean fromExit) {
		if (SettingsManager.nativeCanShowMap()) {
			// Removing this screen comes first, then first-run is cleared, the licence rechecked
			// and settings flushed.
			getFragmentManager().beginTransaction().remove(this).commit();

			SettingsManager.nativeSetFirstRunAsync(false);
			SettingsManager.nativeCheckLicenceAsync();
			SettingsManager.nativeFlushSettingsAsync();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the base class has restored the saved screen orientation.
		GuiUtils.unlockDrawer(getActivity());
	}
}
