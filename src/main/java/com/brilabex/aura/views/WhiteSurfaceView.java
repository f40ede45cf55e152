package com.brilabex.aura.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The map's surface. It shows plain white until the map view is initialised, so no undrawn
 * surface shows through before the engine draws its first frame.
 */
public class WhiteSurfaceView extends SurfaceView {

    private boolean mInitialised;

    public WhiteSurfaceView(Context context) {
        super(context);
        init();
    }

    public WhiteSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WhiteSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A SurfaceView's background is drawn over its surface, so it hides the map until removed.
        setBackgroundColor(Color.WHITE);
    }

    public void setInitialised() {
        if (!mInitialised) {
            mInitialised = true;
            setBackground(null);
        }
    }

    public boolean isInitialised() {
        return mInitialised;
    }
}
