package com.brilabex.aura.hud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.NavigateEventsReceiver;
import com.brilabex.aura.helper.interfaces.InstructionChangeListener;
import com.brilabex.aura.resources.ResourceManager;

/**
 * Head-up display: the next instruction and the speed, mirrored so that they read right in the
 * windscreen. The screen stays on while it shows; a tap closes it.
 */
public class HUDFragment extends AbstractScreenFragment implements InstructionChangeListener {

	private TextView mDistance;
	private TextView mInstruction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hud, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDistance = (TextView) view.findViewById(R.id.hudDistance);
		mInstruction = (TextView) view.findViewById(R.id.hudInstruction);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performHomeAction();
			}
		});
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		NavigateEventsReceiver.registerInstructionChangeListener(this);
	}

	@Override
	public void onInstructionChanged(Integer direction, Integer distance, String text) {
		mDistance.setText(ResourceManager.nativeFormatDistance(distance));
		mInstruction.setText(text);
	}

	@Override
	public void onDestroyView() {
		NavigateEventsReceiver.unregisterInstructionChangeListener(this);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroyView();
	}
}
