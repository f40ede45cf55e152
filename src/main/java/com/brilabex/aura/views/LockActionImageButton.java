package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatImageButton;
import com.brilabex.aura.views.helper.LockActionDelegate;
import com.brilabex.aura.views.helper.LockActionInterface;

/**
 * Image button that locks the map to the position: its icon shows the lock state (unlocked, locked,
 * locked with auto-rotation) and a tap moves to the next state.
 */
public class LockActionImageButton extends AppCompatImageButton implements LockActionInterface {

    private LockActionDelegate mDelegate;

    public LockActionImageButton(Context context) {
        super(context);
        init(context);
    }

    public LockActionImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockActionImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDelegate = new LockActionDelegate(context, this, isInEditMode());
    }

    public void setState(int state, boolean propagate) {
        mDelegate.setState(state, propagate);
    }

    public void setOnStateChangeListener(LockActionInterface.OnStateChangedListener listener) {
        mDelegate.setOnStateChangeListener(listener);
    }

    /**
     * The tap's action, for a click listener set over the delegate's.
     */
    public void onClick() {
        mDelegate.onClick(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            mDelegate.attachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDelegate.detachedFromWindow();
    }
}
