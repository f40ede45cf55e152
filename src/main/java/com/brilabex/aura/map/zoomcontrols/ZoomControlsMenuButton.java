/*
 * A zoom-control button that shows a menu icon and, when a touch ends or is cancelled, asks the
 * callback given at construction to toggle a menu.
 */
package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

public class ZoomControlsMenuButton extends ZoomControlsBaseButton {

    interface MenuClickCallback {
        void toggleMenu();
    }

    private MenuClickCallback mOnClickCallback;

    public ZoomControlsMenuButton(Context context, MenuClickCallback onClickCallback) {
        super(context);
        mOnClickCallback = onClickCallback;
    }

    @Override
    protected int getIconDrawableId() {
        return R.drawable.mn;
    }

    @Override
    void onActionUpOrCancel() {
        // The callback may be null, in which case releasing the button does nothing.
        if (mOnClickCallback != null) {
            mOnClickCallback.toggleMenu();
        }
    }
}
