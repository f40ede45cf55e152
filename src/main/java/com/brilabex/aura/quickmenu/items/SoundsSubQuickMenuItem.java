/*
 * Base for the selectable entries under the sounds quick menu item. Each subclass reports whether
 * it is selected. The shared binding marks the row and tints its icon from that state. Every tap
 * hands control back to the parent item so it can refresh its drawable.
 */
package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.quickmenu.QuickMenuAdapter;
import com.brilabex.aura.views.QuickMenuView;

abstract class SoundsSubQuickMenuItem extends PremiumQuickMenuItem {

	/**
	 * Parent sounds item, refreshed on every action of a sub-item.
	 */
	private final SoundsQuickMenuItem mParent;

	SoundsSubQuickMenuItem(Context context, SoundsQuickMenuItem soundsQuickMenuItem) {
		super(context);
		mParent = soundsQuickMenuItem;
	}

	abstract boolean isSelected();

	@Override
	public boolean isItemTrackingEnabled() {
		return false;
	}

	@Override
    public boolean isUnbundled() {
        return true;
    }

	@Override
	public void bindViewHolder(Context context, QuickMenuAdapter.ItemViewHolder viewHolder) {
		super.bindViewHolder(context, viewHolder);

		TypedValue typedValue = new TypedValue();

		// Set press effect
		context.getTheme().resolveAttribute(R.attr.ko, typedValue, true);
		viewHolder.itemView.setBackgroundResource(typedValue.resourceId);

		boolean selected = isSelected();

		// Tints only when finalColor() does not claim the colour and the item is enabled. A
		// selected row gets the theme's resolved colour attribute; an unselected one gets the
		// holder's cell icon colour.
		if (!finalColor().first && isEnabled()) {
			int iconColor;
			if (selected) {
				context.getTheme().resolveAttribute(R.attr.secondary_text_default_material_light, typedValue, true);
				iconColor = typedValue.data;
			} else {
				iconColor = viewHolder.getCellIconColor(true);
			}
			UiUtils.setTint(viewHolder.mQuickMenuIcon, iconColor);
		}

		// The row's selected state follows isSelected() whether or not the tint was applied.
		viewHolder.itemView.setSelected(selected);
	}

	@Override
	public int doAction(Activity activity, QuickMenuView quickMenuView) {
		mParent.updateDrawable(activity);
		return 0;
	}
}
