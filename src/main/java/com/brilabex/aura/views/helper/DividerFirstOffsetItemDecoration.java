package com.brilabex.aura.views.helper;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Dividers between the items, and room above the first item (e.g. for a toolbar over the list).
 */
public class DividerFirstOffsetItemDecoration extends DividerItemDecoration {

    private final int mFirstOffset;

    public DividerFirstOffsetItemDecoration(Drawable divider, int firstOffset) {
        super(divider);
        mFirstOffset = firstOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mFirstOffset;
        }
    }
}
