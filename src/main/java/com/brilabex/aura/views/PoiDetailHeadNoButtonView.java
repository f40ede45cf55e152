/*
 * A sheet head without buttons. Its portrait peek height comes from a dimension resource, and its
 * landscape peek height is that value minus both header padding animation distances.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Resources;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

class PoiDetailHeadNoButtonView extends BottomSheetHeadView {

    public PoiDetailHeadNoButtonView(Context context) {
        super(context);
    }

    @Override
    public void updatePeekValues() {
        mPeekHeightPortrait = (int) getResources().getDimension(2131165529);
        mPeekHeightLandscape = (int) (mPeekHeightPortrait -
                mHeaderTopPaddingAnimDistance -
                mHeaderBottomPaddingAnimDistance);
    }

    @Override
    protected int getHeaderTopPadding(Resources res) {
        return res.getDimensionPixelSize(R.dimen.ic);
    }
}
