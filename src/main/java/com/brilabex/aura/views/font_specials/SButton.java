package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Button in the app's font whose text is shown in the engine's language.
 */
public class SButton extends AppCompatButton {

    public SButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        SFonts.applyFont(this, attrs, defStyleAttr);
        final int textResId = SFonts.textResId(attrs);
        if (textResId != 0 && !isInEditMode()) {
            setText(ResourceManager.getCoreString(context, textResId));
        }
    }
}
