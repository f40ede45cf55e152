package com.brilabex.aura.views.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid laid out in reverse, with the horizontal direction mirrored to compensate.
 */
public class QuickMenuGridLayoutManager extends GridLayoutManager {

    public QuickMenuGridLayoutManager(Context context, int spanCount, int orientation) {
        // Last argument reverses the layout so items fill from the end.
        super(context, spanCount, orientation, true);
    }

    /**
     * Reversal also flips the horizontal order, so RTL is inverted here to restore the normal
     * left-to-right direction.
     */
    @Override
    protected boolean isLayoutRTL() {
        return !super.isLayoutRTL();
    }
}
