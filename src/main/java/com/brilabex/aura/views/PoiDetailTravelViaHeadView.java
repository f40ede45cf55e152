/*
 * Sheet head whose waypoint button switches between adding the place as a via point and removing
 * it. Colors and the default button margin are read in initInternal. Padding values that build on
 * the base head's fields are set in onAttachedToWindow. The add and remove listeners are stored
 * separately, and setRemoveWaypointVisible installs one of them as the active listener; each
 * listener setter replaces the installed listener when it is the one being changed. Toggling the
 * button's visibility changes the top padding, so setWaypointButtonVisible remeasures, recomputes
 * the peek heights and asks the parent sheet to refresh its layout.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

class PoiDetailTravelViaHeadView extends PoiDetailHeadWithButtonView {

    private OnClickListener mAddWaypointListener;
    private OnClickListener mRemoveWaypointListener;
    /**
     * The listener now on the button; the setters compare against it by reference.
     */
    private OnClickListener mActiveWaypointListener;

    private int mHeaderTopPaddingDefault;
    private int mHeaderTopPaddingTravelVia;
    /**
     * Bottom padding that is dropped in landscape and from the bottom animation distance while the
     * online info line is visible.
     */
    private int mHeaderBottomPaddingExtra;

    private int mWaypointButtonDefaultMarginLeft;
    private ExtendedFloatingActionButton mWaypointButton;
    private int mAddWaypointBgColor;
    private int mAddWaypointTextColor;
    private int mRemoveWaypointTextColor;
    private int mRemoveWaypointBgColor;
    private int mWaypointRippleColor;

    public PoiDetailTravelViaHeadView(Context context) {
        super(context);
    }

    @Override
    protected void initInternal(Context context, AttributeSet attrs) {
        super.initInternal(context, attrs);
        mWaypointButton = (ExtendedFloatingActionButton) findViewById(R.id.poiBottomSheetButtonTravelVia);
        // Reassigns the fields the superclass set, searching the whole head this time.
        mHeaderOpenHours = (TextView) findViewById(R.id.poiBottomSheetHeaderOpenHours);
        mHeaderOnlineInfoContent = (LinearLayout) findViewById(R.id.poiBottomSheetHeaderOnlineInfoContent);

        ViewGroup.MarginLayoutParams lpTravelVia = (ViewGroup.MarginLayoutParams) mWaypointButton.getLayoutParams();
        // Saved so that portrait can restore it after the landscape shift.
        mWaypointButtonDefaultMarginLeft = lpTravelVia.leftMargin;

        mAddWaypointTextColor = UiUtils.getColor(context,
                R.color.abc_ic_voice_search_api_material);
        mAddWaypointBgColor = UiUtils.getColor(context, R.color.cn);

        mRemoveWaypointTextColor = UiUtils.getColor(context, R.color.lq);
        mRemoveWaypointBgColor = UiUtils.getColor(context,
                R.color.notification_template_icon_low_bg);

        mWaypointRippleColor = UiUtils.getColor(context, R.color.go);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mSheetSubtitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The base padding is kept as the value used when the button is hidden. The travel-via
        // padding is applied straight away.
        mHeaderTopPaddingDefault = mHeaderTopPadding;
        mHeaderTopPaddingTravelVia = getResources().getDimensionPixelSize(R.dimen.ii);
        mHeaderTopPadding = mHeaderTopPaddingTravelVia;
        // For example, a 40-pixel padding at density 2 gives a distance of 40 - 32 = 8 pixels.
        mHeaderTopPaddingAnimDistance = mHeaderTopPadding - 16 * mDensity;
        mSheetHead.setPadding(
                mSheetHead.getPaddingLeft(),
                mHeaderTopPadding,
                mSheetHead.getPaddingRight(),
                mSheetHead.getPaddingBottom()
        );

        mHeaderBottomPaddingExtra = getResources().getDimensionPixelOffset(R.dimen.ib);

        mHeaderBottomPaddingAnimDistance = mHeaderBottomPadding - mHeaderBottomPaddingExtra - 10 * mDensity;
    }

    @Override
    protected int getButtonsLayoutId() {
        return R.layout.layout_poidetail_buttons_travel_via;
    }

    public int getHeaderBottomPadding() {
        return mHeaderBottomPadding;
    }

    public int getHeaderBottomPaddingExtra() {
        return mHeaderBottomPaddingExtra;
    }

    public void setHeadBottomPadding(int newBottomPadding) {
        mSheetHead.setPadding(
                mSheetHead.getPaddingLeft(),
                mSheetHead.getPaddingTop(),
                mSheetHead.getPaddingRight(),
                newBottomPadding
        );
    }

    @Override
    public void onBottomSheetSlide(float slideOffsetNorm) {
        super.onBottomSheetSlide(slideOffsetNorm);
        // The offset is scaled by four and clamped to 0..1, so the button animation completes in
        // the first quarter of the slide. For example, 0.1 maps to 0.4 and 0.3 maps to 1.
        float multipliedSlideOffsetNorm = Math.min(Math.max(4 * slideOffsetNorm, 0f), 1f);
        mWaypointButton.setAnimationValue(multipliedSlideOffsetNorm);
    }

    public void setTravelViaListener(OnClickListener addWaypointListener) {
        // Installs the new listener at once if the old one is on the button. Before anything is
        // installed both are null and equal, so the check passes then too.
        if (mAddWaypointListener == mActiveWaypointListener) {
            setActiveWaypointListener(addWaypointListener);
        }
        mAddWaypointListener = addWaypointListener;
    }

    public void setRemoveWaypointListener(OnClickListener removeWaypointListener) {
        if (mRemoveWaypointListener == mActiveWaypointListener) {
            setActiveWaypointListener(removeWaypointListener);
        }
        mRemoveWaypointListener = removeWaypointListener;
    }

    @Override
    protected void calculateSheetTextViewsMaxWidth(float slideOffset) {
        super.calculateSheetTextViewsMaxWidth(slideOffset);
        // The subtitle is capped at the text width only while the button shares its row.
        if (mWaypointButton.getVisibility() == View.VISIBLE) {
            mSheetSubtitle.setMaxWidth(mSheetTextViewMaxWidth);
        } else {
            mSheetSubtitle.setMaxWidth(Integer.MAX_VALUE);
        }

        mSheetInfoLayout.getLayoutParams().width = mSheetTextViewMaxWidth;
        mSheetInfoLayout.requestLayout();
    }

    @Override
    public void refreshLayoutParams(Configuration newConfig) {
        super.refreshLayoutParams(newConfig);
        ViewGroup.MarginLayoutParams lpTravelVia = (ViewGroup.MarginLayoutParams) mWaypointButton.getLayoutParams();

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            lpTravelVia.leftMargin = mWaypointButtonDefaultMarginLeft;
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For example, a 640-wide screen at density 2 with margins 16 and 8 gives 640 + 16 - 8
            // = 648 pixels.
            lpTravelVia.leftMargin = (int) (newConfig.screenWidthDp * mDensity * 0.5f
                    + mWaypointButtonDefaultMarginLeft - mButtonDefaultMarginLeft);
        }

        // From API 17 the start margin is set too, so layouts that read start margins get the same
        // value.
        if (Build.VERSION.SDK_INT >= 17) {
            lpTravelVia.setMarginStart(lpTravelVia.leftMargin);
        }

        mWaypointButton.requestLayout();
    }

    @Override
    public void setPeekHeightsForOnlineInfo(boolean bOnlineInfoLineVisible) {
        // Unlike the superclass, only the portrait peek height moves. The bottom animation
        // distance leaves out the extra padding while the line is visible, matching the landscape
        // padding change made by the sheet.
        if (bOnlineInfoLineVisible) {
            mHeaderBottomPaddingAnimDistance = mHeaderBottomPadding - mHeaderBottomPaddingExtra - 10 * mDensity;
            mPeekHeightPortrait -= mSheetTextViewHeight;
        } else {
            mHeaderBottomPaddingAnimDistance = mHeaderBottomPadding - 10 * mDensity;
            mPeekHeightPortrait += mSheetTextViewHeight;
        }
    }

    public void setWaypointButtonVisible(boolean bIsVisible, PoiDetailView parent) {
        boolean bIsButtonVisibleCurrently = mWaypointButton.getVisibility() == View.VISIBLE;

        // Nothing is recomputed when the visibility already matches, so the peek heights do not
        // drift on repeated calls.
        if (bIsButtonVisibleCurrently != bIsVisible) {
            UiUtils.makeViewVisible(mWaypointButton, bIsVisible, true);

            mHeaderTopPadding = bIsVisible ? mHeaderTopPaddingTravelVia : mHeaderTopPaddingDefault;
            mHeaderTopPaddingAnimDistance = mHeaderTopPadding - 16 * mDensity;
            mSheetHead.setPadding(
                    mSheetHead.getPaddingLeft(),
                    mHeaderTopPadding,
                    mSheetHead.getPaddingRight(),
                    mSheetHead.getPaddingBottom()
            );
            // Measuring with 0 specs, which is unspecified mode, gives the head's natural height
            // after the padding change, and that height becomes the portrait peek height.
            measure(0, 0);

            mPeekHeightPortrait = getMeasuredHeight();
            // For example, with a portrait height of 300 and distances of 8 and 20, the landscape
            // peek height is 272.
            mPeekHeightLandscape = (int) (mPeekHeightPortrait -
                    mHeaderTopPaddingAnimDistance -
                    mHeaderBottomPaddingAnimDistance);

            parent.refreshLayoutParams(getResources().getConfiguration());
        }
    }

    public void setRemoveWaypointVisible(boolean bShowRemoveWaypoint) {
        if (bShowRemoveWaypoint) {
            mWaypointButton.setText(R.string.anui_poiDetail_removeWaypoint);
            mWaypointButton.setTextColor(mRemoveWaypointTextColor);
            mWaypointButton.setVectorDrawableCompatIcon(R.drawable.oo);
            mWaypointButton.setBackgroundColors(mRemoveWaypointBgColor, mWaypointRippleColor);
            // Each mode installs its own listener, so the button's action matches its label and
            // icon.
            setActiveWaypointListener(mRemoveWaypointListener);
        } else {
            mWaypointButton.setText(R.string.anui_poiDetail_travelVia);
            mWaypointButton.setTextColor(mAddWaypointTextColor);
            mWaypointButton.setVectorDrawableCompatIcon(R.drawable.on);
            mWaypointButton.setBackgroundColors(mAddWaypointBgColor, mWaypointRippleColor);
            setActiveWaypointListener(mAddWaypointListener);
        }
    }

    private void setActiveWaypointListener(final OnClickListener activeListener) {
        mActiveWaypointListener = activeListener;
        mWaypointButton.setOnClickListener(mActiveWaypointListener);
    }
}
