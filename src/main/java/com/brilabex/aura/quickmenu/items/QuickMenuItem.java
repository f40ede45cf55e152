package com.brilabex.aura.quickmenu.items;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.quickmenu.QuickMenuAdapter;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.QuickMenuView;

/**
 * One cell of a quick menu: its title, icon, state and what a tap does. doAction answers how the
 * menu goes on: 0 runs getDelayedAction once the sheet has closed, 2 entered a submenu, 3 changed
 * the menu's state, anything else keeps the menu open.
 */
public abstract class QuickMenuItem {

    protected final Context mContext;

    /**
     * The cell this item was last bound to.
     */
    protected QuickMenuAdapter.ItemViewHolder mItem;

    public QuickMenuItem(Context context) {
        mContext = context;
    }

    protected abstract int getTitleResId();

    protected abstract int getIconResId();

    public abstract String getItemTrackingName();

    public abstract int doAction(Activity activity, QuickMenuView quickMenuView);

    public Runnable getDelayedAction(Activity activity, QuickMenuView quickMenuView) {
        return null;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isLockable() {
        return false;
    }

    public boolean isUnbundled() {
        return false;
    }

    public boolean isItemTrackingEnabled() {
        return true;
    }

    /**
     * 0 for the main quick menu, 1 for the reporting menu.
     */
    public int getMenuType() {
        return 0;
    }

    /**
     * Whether the icon keeps a fixed colour (the colour resource) instead of the cell's colour.
     */
    public Pair<Boolean, Integer> finalColor() {
        return new Pair<>(false, 0);
    }

    public void syncLocks() {
    }

    public void bindViewHolder(Context context, QuickMenuAdapter.ItemViewHolder viewHolder) {
        mItem = viewHolder;
        final boolean enabled = isEnabled();

        viewHolder.mQuickMenuText.setText(ResourceManager.getCoreString(context, getTitleResId()));
        viewHolder.mQuickMenuText.setEnabled(enabled);
        viewHolder.mQuickMenuIcon.setImageResource(getIconResId());
        viewHolder.mQuickMenuIcon.setEnabled(enabled);
        viewHolder.itemView.setEnabled(enabled);

        final Pair<Boolean, Integer> finalColor = finalColor();
        final int iconColor = finalColor.first && enabled ? UiUtils.getColor(context, finalColor.second)
                : viewHolder.getCellIconColor(enabled);
        UiUtils.setTint(viewHolder.mQuickMenuIcon, iconColor);

        if (viewHolder.mPremiumView != null) {
            viewHolder.mPremiumView.setUnbundled(isUnbundled());
            UiUtils.makeViewVisible(viewHolder.mPremiumView, isLocked(), true);
        }
    }
}
