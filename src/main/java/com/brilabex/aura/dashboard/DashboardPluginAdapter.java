/*
 * Array adapter that turns dashboard plugins into grid cells. getView inflates or recycles a cell,
 * with its view holder kept in the view's tag, and lets the plugin fill that holder. It then
 * forces a span of one cell and sets the selected and enabled state. Selection comes from a set of
 * positions.
 */
package com.brilabex.aura.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.PremiumView;

import java.util.HashSet;
import java.util.List;

public class DashboardPluginAdapter extends ArrayAdapter<DashboardPlugin>{
	private final LayoutInflater mLayoutInflater;
	private final HashSet<Integer> mSelected;
	private final Resources mResources;

	public DashboardPluginAdapter(Context context, List<DashboardPlugin> plugins) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the base
		// adapter's view creation.
		super(context, 0, plugins);
		mLayoutInflater = LayoutInflater.from(context);
		mSelected = new HashSet<>(plugins.size());
		mResources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginViewHolder viewHolder;

		// A holder is made once per inflated view; recycled views must carry a PluginViewHolder in
		// their tag or the cast below fails.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.dashboard_item_plugin, parent, false);
			viewHolder = new PluginViewHolder();
			viewHolder.init(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PluginViewHolder) convertView.getTag();
		}

		DashboardPlugin plugin = getItem(position);
		// With a null item the recycled cell keeps whatever contents it last showed.
		if (plugin != null) {
			plugin.updateView(mResources, viewHolder);
		}

		// Copies the existing parameters into the grid's own type and sets span to 1, so every
		// plugin occupies exactly one cell.
		SpanVariableGridView.LayoutParams lp = new SpanVariableGridView.LayoutParams(convertView.getLayoutParams());
		lp.span = 1;
		convertView.setLayoutParams(lp);
		// Drops any animation left over from the view's previous position.
		convertView.clearAnimation();
		convertView.setSelected(mSelected.contains(position));
		convertView.setEnabled(parent.isEnabled());

		return convertView;
	}

	final class PluginViewHolder {
		ImageView vImage;
		TextView vLabel;
		PremiumView vPremiumCrown;

		private void init(View v) {
			vLabel = (TextView) v.findViewById(R.id.textViewLabel);
			vImage = (ImageView) v.findViewById(R.id.textViewPluginImage);
			vPremiumCrown = (PremiumView) v.findViewById(R.id.textViewPluginImageSecondary);
		}

		/**
		 * Colours the label and tints the image with one of two colours chosen by the locked flag,
		 * and passes the unbundled flag to the premium badge.
		 */
		void showPluginAsLocked(boolean locked, boolean trial, boolean lockable, boolean unbundled) {
			int color;
			if (locked){
				color = UiUtils.getColor(getContext(), R.color.e3);
			} else {
				color = UiUtils.getColor(getContext(), R.color.e4);
			}
			vLabel.setTextColor(color);
			UiUtils.setTint(vImage, color);
			vPremiumCrown.setUnbundled(unbundled);
			// && binds tighter than ||, so the badge shows when locked, or when both trial and
			// lockable: not locked, trial and lockable shows it, while trial without lockable
			// hides it.
			UiUtils.makeViewVisible(vPremiumCrown, locked || trial && lockable, true);
		}
	}

}
