/*
 * Base view holder for a monetization feature row: the constructor looks up the shared title view
 * in the given parent, and subclasses fill their views from a feature through updateContent.
 */
package com.brilabex.aura.monetization;

import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.views.font_specials.STextView;

public abstract class AbstractFeatureViewHolder<T extends BasicMonetizationFeature> {

    protected STextView mTitle;

    public AbstractFeatureViewHolder(View parentView) {
        findViews(parentView);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    public void findViews(View parentView) {
        mTitle = (STextView) parentView.findViewById(R.id.titleView);
    }

    public abstract void updateContent(T feature);
}
