package com.brilabex.aura.navigate;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.EventReceivers.NavigateEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.LaneAssistListener;
import com.brilabex.aura.map.data.LaneAssistItem;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.util.ArrayList;

/**
 * Lane assist in the middle of the navigation screen: one arrow per lane, the lanes to take
 * highlighted. It shows while the engine has lane guidance and gives the place back to the other
 * middle views when it ends.
 */
public class SimpleLaneAssistHolder implements LaneAssistListener {

	private final ViewGroup mHolder;
	private final ModernViewSwitcher mSwitcher;

	public SimpleLaneAssistHolder(ViewGroup holder, ModernViewSwitcher switcher) {
		mHolder = holder;
		mSwitcher = switcher;
		NavigateEventsReceiver.registerLaneAssistListener(this);
	}

	/**
	 * The lane direction is the arrow's angle in degrees, clockwise from straight ahead; an
	 * inverse lane is drawn mirrored.
	 */
	@Override
	public void onLaneAssistChanged(ArrayList<LaneAssistItem> lanes) {
		final Context context = mHolder.getContext();
		final int size = context.getResources().getDimensionPixelSize(R.dimen.lane_assist_icon_size);
		mHolder.removeAllViews();
		for (LaneAssistItem lane : lanes) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(R.drawable.lane_arrow);
			icon.setRotation(lane.getLaneDirection());
			icon.setScaleX(lane.isInverse() ? -1f : 1f);
			icon.setSelected(lane.isHighlighted());
			UiUtils.setTint(icon, UiUtils.getColor(context, lane.isHighlighted() ? R.color.lane_highlighted : R.color.lane_other));
			mHolder.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
		mSwitcher.switchTo(mSwitcher.indexOfChild(mHolder));
	}

	@Override
	public void onLaneAssistHidden() {
		mHolder.removeAllViews();
		mSwitcher.switchTo(0);
	}

	public void destroy() {
		NavigateEventsReceiver.unregisterLaneAssistListener(this);
	}
}
