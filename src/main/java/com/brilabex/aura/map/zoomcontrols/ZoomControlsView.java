package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The zoom controls over the map: the zoom buttons of its layout and, after them, the menu button
 * that folds them away and brings them back.
 */
public class ZoomControlsView extends LinearLayout implements ZoomControlsMenuButton.MenuClickCallback {

    private boolean mFolded;

    public ZoomControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(new ZoomControlsMenuButton(getContext(), this), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void toggleMenu() {
        mFolded = !mFolded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ZoomControlsMenuButton)) {
                child.setVisibility(mFolded ? GONE : VISIBLE);
            }
        }
    }
}
