/*
 * Feeds a RecyclerView with quick menu items. It keeps the full item list given at construction
 * and a second list of the items currently shown, and every adapter callback indexes that second
 * list. updateVisibleItemList rebuilds the shown list from items whose isVisible is true, while
 * switchToMenu replaces it with a submenu and sets the title banner text. Each row picks one of
 * four layouts by lockability and screen orientation, and the item itself does the binding. A tap
 * is resolved against the shown list, optionally tracked to analytics, and forwarded to the
 * listener only for an enabled item.
 */
package com.brilabex.aura.quickmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.QuickMenuInfinarioProvider;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.FlipBannerView;
import com.brilabex.aura.views.PremiumView;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class QuickMenuAdapter extends RecyclerView.Adapter<QuickMenuAdapter.ItemViewHolder> {

    /**
     * Receives the tapped row's position in the shown list and its item; it is called only for
     * enabled items.
     */
    public interface OnItemClickListener {
        void onItemClick(int index, QuickMenuItem item);
    }

    /**
     * Holds the views looked up in each inflated row plus the two icon tints the adapter resolves
     * once, so an item can choose a tint while binding without reading the theme.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final android.widget.ImageView mQuickMenuIcon;
        public final STextView mQuickMenuText;
        public final ModernViewSwitcher mQuickMenuSwitcher;
        public final PremiumView mPremiumView;
        private final int mCellIconColor;
        private final int mCellIconColorDisabled;

        ItemViewHolder(View v, int iconColor, int iconDisabledColor) {
            super(v);
            mQuickMenuIcon = (ImageView) v.findViewById(R.id.quickMenuIcon);
            mQuickMenuText = (STextView) v.findViewById(R.id.quickMenuText);
            mQuickMenuSwitcher = (ModernViewSwitcher) v.findViewById(R.id.quickmenuSwitcher);
            mCellIconColor = iconColor;
            mCellIconColorDisabled = iconDisabledColor;
            mPremiumView = (PremiumView) v.findViewById(R.id.quickMenuPremium);
        }

        /**
         * Picks the enabled tint when enabled is true and the disabled tint otherwise.
         */
        public int getCellIconColor(boolean enabled) {
            return enabled ? mCellIconColor : mCellIconColorDisabled;
        }
    }

    private OnItemClickListener mItemClickListener;
    /**
     * The constructor's list held by reference, not copied; visibility rebuilds and lock syncing
     * iterate over it, so changes made to it appear after the next updateVisibleItemList.
     */
    private final List<QuickMenuItem> mAllItemList;
    /**
     * Rows actually displayed; positions in getItemCount, getItemViewType, onBindViewHolder and
     * the click handler all refer to this list.
     */
    private final List<QuickMenuItem> mVisibleItemList;
    private final FlipBannerView mQuickMenuTitle;

    private final int mCellIconColor;
    private final int mCellIconColorDisabled;

    private final Context mContext;

    public QuickMenuAdapter(Context context, List<QuickMenuItem> list, FlipBannerView quickMenuTitle) {
        mContext = context;
        mAllItemList = list;
        mQuickMenuTitle = quickMenuTitle;

        mVisibleItemList = new ArrayList<>();

        // Fills the shown list before the colors are resolved, since it only needs the full list.
        updateVisibleItemList();

        // The same TypedValue is reused for both attributes, so each data value is read right
        // after its own resolve call and used as a raw color int.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.gv, typedValue, true);
        mCellIconColor = typedValue.data;

        theme.resolveAttribute(R.attr.secondary_text_default_material_dark, typedValue, true);
        mCellIconColorDisabled = typedValue.data;
    }

    /**
     * Clears and refills the shown list in the full list's order, which also replaces a submenu
     * set by switchToMenu with the top-level visible items, then redraws every row.
     */
    public void updateVisibleItemList() {
        mVisibleItemList.clear();
        for (QuickMenuItem item : mAllItemList) {
            if (item.isVisible())
                mVisibleItemList.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public QuickMenuAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 portrait, 1 portrait lockable, 2 landscape, 3
        // landscape lockable; any other value falls back to the plain portrait layout.
        int layout;
        switch (viewType) {
            case 1:
                layout = R.layout.quick_menu_item_premium;
                break;
            case 2:
                layout = R.layout.quick_menu_item_land;
                break;
            case 3:
                layout = R.layout.quick_menu_item_land_premium;
                break;
            case 0:
            default:
                layout = R.layout.quick_menu_item;
                break;
        }

        final ItemViewHolder vh = new ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), mCellIconColor, mCellIconColorDisabled);
        // One listener per holder; the position is read at tap time because a holder is reused for
        // different rows.
        vh.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                int adapterPosition = vh.getAdapterPosition();
                // NO_POSITION is reported for a row being removed or after a data change not yet
                // laid out, and the tap is dropped then.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    QuickMenuItem item = mVisibleItemList.get(adapterPosition);
                    // The enabled flag is read once so the tracked event and the forwarding
                    // decision agree.
                    final boolean isItemEnabled = item.isEnabled();
                    // Disabled items are tracked too, with their enabled flag in the event, but
                    // only enabled items reach the listener.
                    if (item.isItemTrackingEnabled()) {
                        InfinarioAnalyticsLogger.getInstance(parent.getContext()).track(QuickMenuInfinarioProvider.getActionLogType(item.getMenuType()), new QuickMenuInfinarioProvider() {
                            @Override
                            protected boolean isItemEnabled() {
                                return isItemEnabled;
                            }

                            @Override
                            protected String getItemType() {
                                return item.getItemTrackingName();
                            }
                        });
                    }
                    if (isItemEnabled) {
                        mItemClickListener.onItemClick(adapterPosition, item);
                    }
                }
            }
        });

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        final boolean isLockable = mVisibleItemList.get(position).isLockable();
        // Orientation is read on every call, so rows created after a rotation get the matching
        // layout.
        final boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Example: a lockable item in landscape gives isLockable true and isPortrait false, so 3,
        // the landscape premium layout.
        return isLockable ? isPortrait ? 1 : 3 : isPortrait ? 0 : 2;
    }

    /**
     * @param subItems   List of QuickMenuItems to switch to
     * @param mainTextId resId for String for Title of SubMenu
     */
    public void switchToMenu(List<QuickMenuItem> subItems, int mainTextId) {
        //add items from list
        mVisibleItemList.clear();
        // The full list is left untouched, so a later updateVisibleItemList brings the top-level
        // items back.
        mVisibleItemList.addAll(subItems);

        //toggle text
        mQuickMenuTitle.setMainText(ResourceManager.getCoreString(mContext, mainTextId));
    }

    @Override
    public void onBindViewHolder(QuickMenuAdapter.ItemViewHolder holder, int position) {
        QuickMenuItem listItem = mVisibleItemList.get(position);
        // The item fills the holder itself, using the adapter's context for resources.
        listItem.bindViewHolder(mContext, holder);
    }

    @Override
    public int getItemCount() {
        return mVisibleItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids derive from each item's hashCode, so two items with equal hash codes share an id.
        return mVisibleItemList.get(position).hashCode();
    }

    /**
     * Refreshes the lock state of every item in the full list, shown or not, then redraws all rows
     * so lock visuals and view types are recomputed.
     */
    public void syncLocks() {
        for (QuickMenuItem item : mAllItemList) {
            item.syncLocks();
        }

        notifyDataSetChanged();
    }

    /**
     * With a null listener a tap does nothing at all, not even tracking, because the click handler
     * checks the listener first.
     */
    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
