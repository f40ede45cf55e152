package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.views.font_specials.SButton;

/**
 * Button that follows the engine's auto-close countdown: while it counts down the seconds left
 * follow the label, and when it runs out a shown button presses itself.
 */
public class SAutoCloseButton extends SButton implements AutoCloseListener {

    private CharSequence mLabel;

    public SAutoCloseButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SAutoCloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SAutoCloseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mLabel = getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            WndEventsReceiver.registerAutoCloseListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WndEventsReceiver.unregisterAutoCloseListener(this);
        showLabel();
    }

    @Override
    public void onAutoClose(Integer tick, Boolean countDown) {
        if (countDown) {
            if (tick > 0) {
                super.setText(mLabel + " (" + tick + ")", BufferType.NORMAL);
            }
        } else if (tick <= 0) {
            showLabel();
            if (isShown()) {
                performClick();
            }
        }
    }

    @Override
    public void onAutoCloseReset() {
        showLabel();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mLabel = text;
        super.setText(text, type);
    }

    private void showLabel() {
        if (mLabel != null) {
            super.setText(mLabel, BufferType.NORMAL);
        }
    }
}
