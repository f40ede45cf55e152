package com.brilabex.aura.map.zoomcontrols;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A button of the zoom controls: it shows its icon, and reports being pressed and released (or
 * the press being cancelled) rather than clicks, so a held button can keep zooming.
 */
public abstract class ZoomControlsBaseButton extends AppCompatImageButton {

    /**
     * The view distance the map snaps to when the button is released.
     */
    protected float mNextStepDistance;

    public ZoomControlsBaseButton(Context context) {
        super(context);
        init();
    }

    public ZoomControlsBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomControlsBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(getIconDrawableId());
    }

    protected abstract int getIconDrawableId();

    void onActionDown() {
        setPressed(true);
    }

    abstract void onActionUpOrCancel();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                onActionUpOrCancel();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
