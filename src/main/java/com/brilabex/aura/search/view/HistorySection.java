/*
 * Fills the HistorySectionItem rows declared inside this layout with entries from an ArrayAdapter
 * of FavoritesItem. The rows are collected once after inflation. setAdapter must be called before
 * showSections, which does nothing without an adapter.
 */
package com.brilabex.aura.search.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.brilabex.aura.favorites.fragment.FavoritesFragmentResultCallback;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.search.model.data.FavoritesItem;

import java.util.ArrayList;
import java.util.List;

public class HistorySection extends LinearLayout {

    /**
     * Direct HistorySectionItem children in layout order; row i shows adapter item i.
     */
    final List<HistorySectionItem> mSections = new ArrayList<>();
    private ArrayAdapter<? extends FavoritesItem> mAdapter;

    public HistorySection(Context context) {
        super(context);
    }

    public HistorySection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistorySection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistorySection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only direct children are scanned and other view types are skipped, so rows nested inside
        // other groups are not collected.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            if (view instanceof HistorySectionItem) {
                mSections.add((HistorySectionItem) view);
            }
        }
    }

    public void showSections(FavoritesFragmentResultCallback callback, int size) {
        if (mAdapter != null) {
            // The whole section is shown only when size is above zero.
            UiUtils.makeViewVisible(this, size > 0, true);

            int i = 0;
            // Fills min(size, rows) rows: with size 5 and three rows, items 0 to 2 are shown, and
            // rows past size keep their current visibility. The adapter must hold at least that
            // many items.
            while ((i < size) && (i < mSections.size())) {
                final HistorySectionItem section = mSections.get(i);
                section.setData(mAdapter.getItem(i), callback);
                section.setVisibility(VISIBLE);
                i++;
            }
        }
    }

    public void setAdapter(ArrayAdapter<? extends FavoritesItem> historyAdapter) {
        mAdapter = historyAdapter;
    }
}
