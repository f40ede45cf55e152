package com.brilabex.aura.sos.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.tracker.SosAnalyticsTracker;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * SOS: where you are (the address and the coordinates of the last valid position), to read out to
 * the emergency line, and a button that dials it.
 */
public class SosFragment extends AbstractScreenFragment {

	private SosAnalyticsTracker mTracker;

	/**
	 * The SOS screen that is showing, or null.
	 */
	public static SosFragment getSosFragment(FragmentManager fragmentManager) {
		Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentByTag("fragment_sos_tag") : null;
		return fragment instanceof SosFragment ? (SosFragment) fragment : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sos, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTracker = new SosAnalyticsTracker(view.getContext());
		mTracker.trackAction("displayed");

		final TextView address = (TextView) view.findViewById(R.id.sosAddress);
		final TextView coordinates = (TextView) view.findViewById(R.id.sosCoordinates);
		if (PositionInfo.nativeHasLastValidPosition()) {
			final LongPosition position = PositionInfo.nativeGetLastValidPosition();
			address.setText(PositionInfo.nativeGetPositionString(view.getContext(), position));
			coordinates.setText(ResourceManager.nativeFormatPosition(position.getX(), position.getY()));
		} else {
			address.setText(ResourceManager.getCoreString(view.getContext(), R.string.anui_sos_noPosition));
		}

		view.findViewById(R.id.sosCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callEmergency();
			}
		});
	}

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		toolbar.setTitle(ResourceManager.getCoreString(toolbar.getContext(), R.string.anui_dashboard_sos));
	}

	/**
	 * The screen that opened this one learns it has closed.
	 */
	@Override
	public void onDestroyView() {
		final BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
		if (callback != null) {
			callback.onFragmentFinished(true);
		}
		super.onDestroyView();
	}

	private void callEmergency() {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.sos_emergency_number)));
		try {
			startActivity(intent);
			mTracker.trackCallInitialized("yes");
		} catch (ActivityNotFoundException e) {
			mTracker.trackCallInitialized("no");
		}
	}
}
