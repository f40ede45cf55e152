/*
 * A debug screen whose single button calls the hosting activity's onLowMemory directly, so the
 * app's low-memory handling can be tried without real memory pressure.
 */
package com.brilabex.aura.settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.views.font_specials.SToolbar;

public class CrashSimulationDebugFragment extends AbstractScreenFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crash_simulation_debug_settings, container, false);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        toolbar.setTitle(R.string.crash_simulation);
        super.onSetupToolbar(toolbar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnTestSaving = (Button) view.findViewById(R.id.debugSettingsTestLowMemory);
        btnTestSaving.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This calls the callback directly rather than waiting for the system to send it.
				getActivity().onLowMemory();
			}
		});
    }
}
