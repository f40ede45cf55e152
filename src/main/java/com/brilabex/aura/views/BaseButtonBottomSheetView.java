package com.brilabex.aura.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.views.behavior.SaferBottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet, in a CoordinatorLayout, with a head carrying its main button. Its peek height is
 * the head's height for the orientation; a tap on the head expands or collapses it, and back
 * collapses an expanded sheet. In landscape it takes a fixed width at the start side.
 */
public abstract class BaseButtonBottomSheetView extends LinearLayout implements View.OnClickListener {

    public interface BottomSheetOnStateChangedCallback {
        void onBottomSheetStateChanged(int newState);
    }

    protected BaseHeadWithButtonView mSheetHeadView;
    protected BottomSheetBehavior<View> mSheetBehavior;
    protected int mOrientation;

    private List<BottomSheetOnStateChangedCallback> mStateChangedCallbacks;
    private BottomSheetBehavior.BottomSheetCallback mSheetCallback;
    private ValueAnimator mPeekHeightAnimator;

    public BaseButtonBottomSheetView(Context context) {
        super(context);
        initInternal(context);
    }

    public BaseButtonBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    public BaseButtonBottomSheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInternal(context);
    }

    protected void initInternal(Context context) {
        setOrientation(VERTICAL);
        // The sheet takes the touches that land on it, so they do not reach the map below.
        setClickable(true);
        setBackgroundColor(UiUtils.getColor(context, R.color.bottom_sheet_background));
        mOrientation = getResources().getConfiguration().orientation;
        mStateChangedCallbacks = new ArrayList<>();

        mSheetHeadView = createHeadView(context);
        addView(mSheetHeadView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSheetBehavior = new SaferBottomSheetBehavior<>();
        mSheetBehavior.setHideable(true);
        mSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.poi_detail_peek_height));
        mSheetCallback = createForwardingCallback();
        mSheetBehavior.setBottomSheetCallback(mSheetCallback);
    }

    protected abstract BaseHeadWithButtonView createHeadView(Context context);

    /**
     * A sheet laid out in a CoordinatorLayout gets this view's behaviour, unless the layout gave
     * it a bottom sheet behaviour of its own.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
            if (lp.getBehavior() instanceof BottomSheetBehavior) {
                @SuppressWarnings("unchecked")
                final BottomSheetBehavior<View> given = (BottomSheetBehavior<View>) lp.getBehavior();
                if (given != mSheetBehavior) {
                    given.setHideable(true);
                    given.setPeekHeight(mSheetBehavior.getPeekHeight());
                    given.setState(mSheetBehavior.getState());
                    given.setBottomSheetCallback(mSheetCallback);
                    mSheetBehavior = given;
                }
            } else {
                lp.setBehavior(mSheetBehavior);
            }
        }
        super.setLayoutParams(params);
    }

    private BottomSheetBehavior.BottomSheetCallback createForwardingCallback() {
        return new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                for (BottomSheetOnStateChangedCallback callback : new ArrayList<>(mStateChangedCallbacks)) {
                    callback.onBottomSheetStateChanged(newState);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                mSheetHeadView.onBottomSheetSlide(Math.min(Math.max(slideOffset, 0f), 1f));
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The head sets its paddings as it is attached, so its heights are read after that.
        post(new Runnable() {
            @Override
            public void run() {
                mSheetHeadView.updatePeekValues();
                refreshLayoutParams(getResources().getConfiguration());
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPeekHeightAnimator != null) {
            mPeekHeightAnimator.cancel();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayoutParams(newConfig);
    }

    public void refreshLayoutParams(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        mSheetHeadView.refreshLayoutParams(newConfig);

        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = mOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? getResources().getDimensionPixelSize(R.dimen.bottom_sheet_landscape_width)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            requestLayout();
        }

        final int peekHeight = getPeekHeightByOrientationFromSheetHead();
        if (peekHeight > 0) {
            mSheetBehavior.setPeekHeight(peekHeight);
        }
    }

    protected int getPeekHeightByOrientationFromSheetHead() {
        return mOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? mSheetHeadView.getPeekHeightLandscape()
                : mSheetHeadView.getPeekHeightPortrait();
    }

    protected void animatePeekHeight(int from, int to) {
        if (mPeekHeightAnimator != null) {
            mPeekHeightAnimator.cancel();
        }
        mPeekHeightAnimator = ValueAnimator.ofInt(from, to);
        mPeekHeightAnimator.setDuration(200);
        mPeekHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSheetBehavior.setPeekHeight((Integer) animation.getAnimatedValue());
            }
        });
        mPeekHeightAnimator.start();
    }

    public int getPeekHeight() {
        return mSheetBehavior.getPeekHeight();
    }

    public int getState() {
        return mSheetBehavior.getState();
    }

    public void addOnStateChangedCallback(BottomSheetOnStateChangedCallback callback) {
        mStateChangedCallbacks.add(callback);
    }

    /**
     * A hidden sheet comes back at its peek height.
     */
    protected void showSheet() {
        if (mSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void closeSheet() {
        mSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * An expanded sheet collapses and takes the back press; otherwise back is left to others.
     */
    public boolean onBackPressed() {
        if (mSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }
        return false;
    }

    /**
     * A tap on the head expands a collapsed sheet and collapses an expanded one.
     */
    @Override
    public void onClick(View v) {
        final int state = mSheetBehavior.getState();
        if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
