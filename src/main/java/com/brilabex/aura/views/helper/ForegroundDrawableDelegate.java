/*
 * Draws a foreground drawable over a target view: the host view forwards its drawable, state,
 * layout, size, hotspot and draw events here. The delegate keeps the drawable's callback, state
 * and bounds in step with the target. The bounds always cover the target's full measured size.
 */
package com.brilabex.aura.views.helper;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ForegroundDrawableDelegate {

    private Drawable mForeground;

    private View mTarget;

    public ForegroundDrawableDelegate(View targetView) {
        mTarget = targetView;
    }

    public boolean verifyDrawable(Drawable who) {
        // Meant to be combined by the host with its own verifyDrawable, so that invalidation
        // requests from the foreground drawable are accepted.
        return who == mForeground;
    }

    public void jumpDrawablesToCurrentState() {
        if (mForeground != null) {
            mForeground.jumpToCurrentState();
        }
    }

    public void drawableStateChanged() {
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(mTarget.getDrawableState());
        }
    }

    public void setForeground(Drawable drawable) {
        // Setting the same drawable again changes nothing.
        if (mForeground != drawable) {
            if (mForeground != null) {
                // Detaching the old drawable stops its animations from invalidating or scheduling
                // work on the target.
                mForeground.setCallback(null);
                mTarget.unscheduleDrawable(mForeground);
            }

            mForeground = drawable;

            if (drawable != null) {
                // Turns off the view's willNotDraw flag so its onDraw runs and the foreground gets
                // painted; when the drawable is null the flag is set back on.
                mTarget.setWillNotDraw(false);

                drawable.setCallback(mTarget);
                if (drawable.isStateful()) {
                    drawable.setState(mTarget.getDrawableState());
                }
            } else {
                mTarget.setWillNotDraw(true);
            }

            mTarget.requestLayout();
            mTarget.invalidate();
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mForeground != null) {
            // Bounds come from the measured size, not the layout arguments, so a view measured at
            // 200x80 gets bounds (0, 0, 200, 80).
            mForeground.setBounds(0, 0, mTarget.getMeasuredWidth(), mTarget.getMeasuredHeight());
            mTarget.invalidate();
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mForeground != null) {
            mForeground.setBounds(0, 0, mTarget.getMeasuredWidth(), mTarget.getMeasuredHeight());
            mTarget.invalidate();
        }
    }

    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        // setHotspot exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            if (mForeground != null) {
                mForeground.setHotspot(x, y);
            }
        }
    }

    public void onDraw(Canvas canvas) {
        if (mForeground != null) {
            mForeground.draw(canvas);
        }
    }
}
