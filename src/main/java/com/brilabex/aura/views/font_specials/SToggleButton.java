package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Toggle button in the app's font that keeps its label, in the engine's language, in both states;
 * the checked state shows through its background.
 */
public class SToggleButton extends ToggleButton {

    public SToggleButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public SToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        SFonts.applyFont(this, attrs, defStyleAttr);
        CharSequence label = getText();
        final int textResId = SFonts.textResId(attrs);
        if (textResId != 0 && !isInEditMode()) {
            label = ResourceManager.getCoreString(context, textResId);
        }
        setTextOn(label);
        setTextOff(label);
        setText(label);
    }
}
