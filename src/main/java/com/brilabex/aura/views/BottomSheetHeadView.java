package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * Head of a bottom sheet: title, subtitle and an info container. Its paddings shrink as the sheet
 * is pulled up (and stay shrunk in landscape); the peek heights are its height in each case.
 */
public class BottomSheetHeadView extends LinearLayout {

    protected LayoutInflater mInflater;
    protected ViewGroup mSheetHead;
    protected TextView mSheetTitle;
    protected TextView mSheetSubtitle;

    protected float mDensity;
    protected int mOrientation;

    protected int mHeaderTopPadding;
    protected int mHeaderBottomPadding;
    protected float mHeaderTopPaddingAnimDistance;
    protected float mHeaderBottomPaddingAnimDistance;

    protected int mPeekHeightPortrait;
    protected int mPeekHeightLandscape;

    protected int mSheetTextViewHeight;
    protected int mSheetTextViewMaxWidth;

    private float mSlideOffset;

    public BottomSheetHeadView(Context context) {
        super(context);
        initInternal(context, null);
    }

    protected void initInternal(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_bottom_sheet_head, this, true);

        mSheetHead = (ViewGroup) findViewById(R.id.bottomSheetHead);
        mSheetTitle = (TextView) findViewById(R.id.bottomSheetTitle);
        mSheetSubtitle = (TextView) findViewById(R.id.bottomSheetSubtitle);

        final Resources res = getResources();
        mDensity = res.getDisplayMetrics().density;
        mOrientation = res.getConfiguration().orientation;
        mHeaderTopPadding = getHeaderTopPadding(res);
        mHeaderBottomPadding = res.getDimensionPixelSize(R.dimen.bottom_sheet_head_bottom_padding);
        // The top padding may shrink to 16dp and the bottom one to 10dp.
        mHeaderTopPaddingAnimDistance = mHeaderTopPadding - 16 * mDensity;
        mHeaderBottomPaddingAnimDistance = mHeaderBottomPadding - 10 * mDensity;
        mSheetTextViewHeight = mSheetSubtitle.getLineHeight();

        mSheetHead.setPadding(mSheetHead.getPaddingLeft(), mHeaderTopPadding, mSheetHead.getPaddingRight(), mHeaderBottomPadding);
    }

    protected int getHeaderTopPadding(Resources res) {
        return res.getDimensionPixelSize(R.dimen.bottom_sheet_head_top_padding);
    }

    public View getSheetHead() {
        return mSheetHead;
    }

    public void setTitle(CharSequence title) {
        mSheetTitle.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        mSheetSubtitle.setText(subtitle);
        mSheetSubtitle.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Measures the head with its full paddings: that is the portrait peek height; landscape shows
     * the head with shrunk paddings.
     */
    public void updatePeekValues() {
        final int top = mSheetHead.getPaddingTop();
        final int bottom = mSheetHead.getPaddingBottom();
        mSheetHead.setPadding(mSheetHead.getPaddingLeft(), mHeaderTopPadding, mSheetHead.getPaddingRight(), mHeaderBottomPadding);

        final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPeekHeightPortrait = getMeasuredHeight();
        mPeekHeightLandscape = (int) (mPeekHeightPortrait - mHeaderTopPaddingAnimDistance - mHeaderBottomPaddingAnimDistance);

        mSheetHead.setPadding(mSheetHead.getPaddingLeft(), top, mSheetHead.getPaddingRight(), bottom);
    }

    public int getPeekHeightPortrait() {
        return mPeekHeightPortrait;
    }

    public int getPeekHeightLandscape() {
        return mPeekHeightLandscape;
    }

    /**
     * @param slideOffsetNorm 0 when the sheet is at its peek height, 1 when expanded
     */
    public void onBottomSheetSlide(float slideOffsetNorm) {
        mSlideOffset = slideOffsetNorm;
        final float shrink = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? 1f : slideOffsetNorm;
        mSheetHead.setPadding(
                mSheetHead.getPaddingLeft(),
                (int) (mHeaderTopPadding - shrink * mHeaderTopPaddingAnimDistance),
                mSheetHead.getPaddingRight(),
                (int) (mHeaderBottomPadding - shrink * mHeaderBottomPaddingAnimDistance));
        calculateSheetTextViewsMaxWidth(slideOffsetNorm);
    }

    protected void calculateSheetTextViewsMaxWidth(float slideOffset) {
        final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        mSheetTextViewMaxWidth = Math.max(0, width - mSheetHead.getPaddingLeft() - mSheetHead.getPaddingRight());
        mSheetTitle.setMaxWidth(mSheetTextViewMaxWidth);
    }

    public void refreshLayoutParams(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        onBottomSheetSlide(mSlideOffset);
    }
}
