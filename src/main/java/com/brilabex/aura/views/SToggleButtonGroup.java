package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brilabex.aura.views.font_specials.SToggleButton;

/**
 * Toggle group whose entries are SToggleButton views keyed by values of the enum T.
 */
public class SToggleButtonGroup<T extends Enum<T>> extends ToggleViewGroup<T, SToggleButton> {
    public SToggleButtonGroup(Context context) {
        super(context);
    }

    public SToggleButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SToggleButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SToggleButtonGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
