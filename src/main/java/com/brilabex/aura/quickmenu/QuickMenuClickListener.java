/*
 * Toggles a quick menu bottom sheet between expanded and collapsed on click, optionally showing or
 * hiding a floating action button with it. The sheet behavior is taken from the given menu view
 * once at construction, and each expand is reported to analytics with the menu type and a locked
 * attribute.
 */
package com.brilabex.aura.quickmenu;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.QuickMenuInfinarioProvider;
import com.brilabex.aura.analytics.providers.RouteInfoInfinarioProvider;
import com.brilabex.aura.views.QuickMenuView;

import java.util.Map;

public class QuickMenuClickListener implements View.OnClickListener {

    private final BottomSheetBehavior mSheetBehavior;
    private final Context mContext;
    private final int mMenuType;
    private final FloatingActionButton mFabReference;

    /**
     * Variant with no button to show or hide.
     */
    public QuickMenuClickListener(QuickMenuView quickMenuView, Context context, int menuType) {
        this(quickMenuView, context, menuType, null);
    }

    public QuickMenuClickListener(QuickMenuView quickMenuView, Context context, int menuType, FloatingActionButton anchoredFabToHide) {
        mSheetBehavior = quickMenuView.getSheetBehavior();

        mContext = context;
        mMenuType = menuType;
        mFabReference = anchoredFabToHide;
    }

    @Override
    public void onClick(View v) {
        // A sheet still being dragged counts as open, so a tap collapses it; settling and hidden
        // count as closed, so a tap expands. Any state not listed is ignored.
        switch (mSheetBehavior.getState()) {
            case BottomSheetBehavior.STATE_DRAGGING:
            case BottomSheetBehavior.STATE_EXPANDED:
                if (mFabReference != null) {
                    mFabReference.hide();
                }
                mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case BottomSheetBehavior.STATE_SETTLING:
            case BottomSheetBehavior.STATE_COLLAPSED:
            case BottomSheetBehavior.STATE_HIDDEN:
                if (mFabReference != null) {
                    mFabReference.show();
                }
                mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Only opening is tracked; the event type depends on mMenuType, and locked is
                // added on top of the attributes the provider's superclass fills.
                InfinarioAnalyticsLogger.getInstance(mContext).track(QuickMenuInfinarioProvider.getOpenStateLogType(mMenuType), new RouteInfoInfinarioProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> map) {
                        super.fillAttributes(map);
                        map.put("locked", getLockedState());
                    }
                });
                break;
        }
    }
}
