package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * Sheet head with the sheet's main button under its texts; the button shrinks to its icon as the
 * sheet is pulled up.
 */
public class BaseHeadWithButtonView extends BottomSheetHeadView {

    protected ExtendedFloatingActionButton mMainButton;
    protected int mButtonDefaultMarginLeft;

    public BaseHeadWithButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initInternal(Context context, AttributeSet attrs) {
        super.initInternal(context, attrs);
        final ViewGroup buttonsContainer = (ViewGroup) findViewById(R.id.bottomSheetButtonsContainer);
        mInflater.inflate(getButtonsLayoutId(), buttonsContainer, true);
        buttonsContainer.setVisibility(VISIBLE);

        mMainButton = (ExtendedFloatingActionButton) findViewById(R.id.bottomSheetMainButton);
        mButtonDefaultMarginLeft = ((ViewGroup.MarginLayoutParams) mMainButton.getLayoutParams()).leftMargin;
    }

    protected int getButtonsLayoutId() {
        return R.layout.layout_poidetail_buttons;
    }

    public ExtendedFloatingActionButton getMainButton() {
        return mMainButton;
    }

    public void setupMainButton(int iconRes, int textRes, OnClickListener listener) {
        if (iconRes != 0) {
            mMainButton.setVectorDrawableCompatIcon(iconRes);
        }
        if (textRes != 0) {
            mMainButton.setText(textRes);
        }
        mMainButton.setOnClickListener(listener);
    }

    @Override
    public void onBottomSheetSlide(float slideOffsetNorm) {
        super.onBottomSheetSlide(slideOffsetNorm);
        // Fully shrunk once the sheet is a quarter of the way up.
        mMainButton.setAnimationValue(Math.min(Math.max(4 * slideOffsetNorm, 0f), 1f));
    }

    @Override
    public void refreshLayoutParams(Configuration newConfig) {
        super.refreshLayoutParams(newConfig);
        mMainButton.requestLayout();
    }
}
