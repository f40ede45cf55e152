package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;

import android.support.design.widget.FloatingActionButton;
import com.brilabex.aura.views.helper.LockActionDelegate;
import com.brilabex.aura.views.helper.LockActionInterface;

/**
 * Floating button that locks the map to the position: its icon shows the lock state (unlocked, locked,
 * locked with auto-rotation) and a tap moves to the next state.
 */
public class LockActionFloatingButton extends FloatingActionButton implements LockActionInterface {

    private LockActionDelegate mDelegate;

    public LockActionFloatingButton(Context context) {
        super(context);
        init(context);
    }

    public LockActionFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockActionFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
