/*
 * Slides a resume button in and out horizontally as map navigation is unlocked and locked. It
 * listens for those events only while attached to a window, starts locked and hidden, and on its
 * first measured layout derives the hidden offset from its width. Lock animates translationX to
 * that offset and unlock animates it to zero. When an animation ends, a CoordinatorLayout parent
 * is told the view moved.
 */
package com.brilabex.aura.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;

public class SResumeButton extends SAutoCloseButton implements UnlockNaviListener {
    /**
     * Starts true to match the hidden offset applied on the first layout.
     */
    private boolean mLocked = true;
    private boolean mOffsetAdjusted;
    private float mOffsetTranslationX;

    public SResumeButton(Context context) {
        super(context);
    }

    public SResumeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SResumeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);
        // Keeps any translationX already applied, for example from XML, as the starting offset;
        // onLayout replaces it only when the width exceeds its magnitude.
        mOffsetTranslationX = getTranslationX();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MapEventsReceiver.registerUnlockNaviListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getMeasuredWidth();
        // Example: a width of 200 with a starting offset of 0 gives -210, five percent beyond the
        // width; with a starting offset of -300 the existing value is kept.
        if (!mOffsetAdjusted && width != 0 && width > Math.abs(mOffsetTranslationX)) {
            //move button out past the window edge, to acquire initial hidden state
            mOffsetTranslationX = -1 * width * 1.05f;
            setTranslationX(mOffsetTranslationX);
        }

        // Set once a non-zero width was seen, so later layouts never move the button.
        if (width != 0)
            mOffsetAdjusted = true;
    }

    @Override
    public void onLockNavi(Boolean isAutorotate) {
        mLocked = true;
        startTranslationXWithAnimation(mOffsetTranslationX);
    }

    @Override
    public void onUnlockNavi(Boolean wasAutoRotate) {
        mLocked = false;
        startTranslationXWithAnimation(0);
    }

    private void startTranslationXWithAnimation(float value) {
        final ViewPropertyAnimator viewPropertyAnimator = animate().translationX(value);
        viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // animate() returns the view's shared animator, so the listener is removed here to
                // stop it firing for later animations.
                viewPropertyAnimator.setListener(null);
                final ViewParent appWindow = getParent();
                if (appWindow instanceof CoordinatorLayout)
                    ((CoordinatorLayout) appWindow).dispatchDependentViewsChanged(SResumeButton.this);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapEventsReceiver.unregisterUnlockNaviListener(this);
    }

    public boolean isInLockedState() {
        return mLocked;
    }

    public float getDefaultOffsetTranslationX() {
        // Before the first layout with a non-zero width this is still the translation captured in
        // init.
        return mOffsetTranslationX;
    }
}
