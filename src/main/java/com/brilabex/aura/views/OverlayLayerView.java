/*
 * A plain view whose clickability follows its alpha, so a faded-out overlay stops taking touches;
 * it starts fully transparent unless told otherwise.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.R;

public class OverlayLayerView extends View {

    public OverlayLayerView(Context context) {
        this(context, null);
    }

    public OverlayLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boolean setHiddenOnCreate = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverlayLayerView, 0, 0);
            // When the attribute is absent, or attrs is null, the default is true, so the view
            // starts hidden.
            setHiddenOnCreate = a.getBoolean(0, true);
            a.recycle();
        }

        if (setHiddenOnCreate) {
            setAlpha(0);
        }
    }

    /**
     * Override {@code View#setAlpha()} because we want {@code isClickable()} to reflect alpha.
     */
    @Override
    @Keep
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // For example, alpha 0.04 makes the view unclickable so touches fall through, and 0.05
        // makes it clickable.
        if (alpha < 0.05) {
            setClickable(false);
        } else {
            setClickable(true);
        }
    }
}
