/*
 * Extends the drawer toggle arrow with a small circular badge near its top right that flags
 * available map updates. onAttach asks the settings layer for the current update count and
 * subscribes to map update and maps availability events. onDetach unsubscribes, so the two calls
 * must be paired. A positive count shows the badge unless the first-run query returns true in its
 * first element, and any availability change hides it. Opening the drawer hides the badge for the
 * moment and restores it once the arrow is back at rest.
 */
package com.brilabex.aura.views;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.MapUpdateListener;
import com.brilabex.aura.helper.interfaces.MapsAvailabilityListener;
import com.brilabex.aura.settings.data.SettingsManager;

public class UpdateAwareDrawerArrow extends DrawerArrowDrawable implements MapUpdateListener, MapsAvailabilityListener {

    private final float mX;
    private final float mY;
    private final float mDensity;
    private final Paint mPaintBorder = new Paint();
    private final Paint mPaint = new Paint();

    private boolean mShowBadge;
    private boolean mWasBadgeShown;

    private float mRadius;
    private float mBorderRadius;

    public UpdateAwareDrawerArrow(Context context) {
        super(context);

        mPaintBorder.setColor(UiUtils.getThemedColor(context, R.attr.gr));
        mPaintBorder.setAntiAlias(true);

        mPaint.setColor(UiUtils.getColor(context, R.color.co));
        mPaint.setAntiAlias(true);

        mDensity = context.getResources().getDisplayMetrics().density;

        // Positions scale with screen density: at density 2 the badge centre sits at (40, 12) px,
        // with a 10 px fill and a 14 px border circle.
        mX = 20 * mDensity;
        mY = 6 * mDensity;

        mRadius = 5 * mDensity;
        mBorderRadius = mRadius + 2 * mDensity;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mShowBadge) {
            // The larger border circle is drawn first, so the fill sits inside a ring 2 dp wide.
            canvas.drawCircle(mX, mY, mBorderRadius, mPaintBorder);
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    private void showBadge (boolean val) {
        mShowBadge = val;

        if (val) {
            // Grows the fill radius from 0 to 5 dp and the ring width from 0 to 2 dp over 450 ms.
            // Each frame recomputes the border radius as fill plus ring and redraws.
            final PropertyValuesHolder prop1 = PropertyValuesHolder.ofFloat("red", 0, 5 * mDensity);
            final PropertyValuesHolder prop2 = PropertyValuesHolder.ofFloat("white", 0, 2 * mDensity);
            final ValueAnimator va = ValueAnimator.ofPropertyValuesHolder(prop1, prop2);
            va.setDuration(450);
            va.addUpdateListener(animation -> {
                mRadius = (float) animation.getAnimatedValue("red");
                mBorderRadius = mRadius + (float) animation.getAnimatedValue("white");
                invalidateSelf();
            });
            va.start();
        } else {
            invalidateSelf();
        }
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Progress above 0 means the arrow has left its hamburger state, so the badge is hidden
        // and remembered. It is shown again with its grow animation when progress returns to
        // exactly 0.
        if (progress > 0 && mShowBadge) {
            mWasBadgeShown = true;
            showBadge(false);
        } else if (progress == 0 && mWasBadgeShown && !mShowBadge) {
            mWasBadgeShown = false;
            showBadge(true);
        }
    }

    public void onAttach() {
        SettingsManager.nativeGetUpdateNumberAsync(UpdateAwareDrawerArrow.this::showMapUpdateBadgeIfNecessary);

        MapEventsReceiver.registerOnMapUpdateListener(this);
        ComponentEventsReceiver.registerMapsAvailabilityListener(this);
    }

    public void onDetach() {
        MapEventsReceiver.unregisterOnMapUpdateListener(this);
        ComponentEventsReceiver.unregisterMapsAvailabilityListener(this);
    }

    @Override
    public void onMapUpdateCount(Integer count) {
        showMapUpdateBadgeIfNecessary(count);
    }

    @Override
    public void onMapsAvailabilityChanged(Boolean available) {
        showBadge(false);
    }

    private void showMapUpdateBadgeIfNecessary(int updateCount) {
        if (updateCount > 0) {
            SettingsManager.nativeShowFirstRunWizardAsync(new ObjectHandler.ResultListener<boolean[]>() {
                @Override
                public void onResult(boolean[] result) {
                    if (!result[0]) {
                        showBadge(true);
                    }
                }
            });
        }
    }
}
