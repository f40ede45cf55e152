package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Edit text in the app's font whose hint is shown in the engine's language.
 */
public class SEditText extends AppCompatEditText {

    public SEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, com.direction.offlinenavigation.offlinegps.offline.maps.R.attr.editTextStyle);
    }

    public SEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        SFonts.applyFont(this, attrs, defStyleAttr);
        final int hintResId = SFonts.hintResId(attrs);
        if (hintResId != 0 && !isInEditMode()) {
            setHint(ResourceManager.getCoreString(context, hintResId));
        }
    }
}
