package com.brilabex.aura.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilabex.aura.favorites.fragment.FavoritesFragmentResultCallback;
import com.brilabex.aura.search.model.data.FavoritesItem;

/**
 * One entry of a HistorySection: the favourite's name and address (children with the ids text1
 * and text2); a tap hands the favourite to the callback.
 */
public class HistorySectionItem extends LinearLayout {

    private TextView mTitle;
    private TextView mSubtitle;

    public HistorySectionItem(Context context) {
        super(context);
    }

    public HistorySectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistorySectionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(com.brilabex.traffic.R.id.text1);
        mSubtitle = (TextView) findViewById(com.brilabex.traffic.R.id.text2);
    }

    public void setData(final FavoritesItem item, final FavoritesFragmentResultCallback callback) {
        if (mTitle != null) {
            mTitle.setText(item.getDisplayName());
        }
        if (mSubtitle != null) {
            mSubtitle.setText(item.getAddress());
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFavoritesFragmentResult(item);
                }
            }
        });
    }
}
