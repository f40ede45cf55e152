package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Text view in the app's font whose text is shown in the engine's language: a text resource from
 * the layout or from setCoreText(int) is kept, so it can be read again when the language changes.
 */
public class STextView extends AppCompatTextView {

    private int mTextResId;

    public STextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public STextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        SFonts.applyFont(this, attrs, defStyleAttr);
        final int textResId = SFonts.textResId(attrs);
        if (textResId != 0 && !isInEditMode()) {
            setCoreText(textResId);
        }
    }

    public void setCoreText(int resId) {
        mTextResId = resId;
        setText(ResourceManager.getCoreString(getContext(), resId));
    }

    public void setCoreText(CharSequence text) {
        mTextResId = 0;
        setText(ResourceManager.getCoreString(text));
    }

    /**
     * Reads the text resource again in the engine's current language; a text that did not come
     * from a resource is left as it is.
     */
    public void recreateCoreTextFromResId() {
        if (mTextResId != 0) {
            setText(ResourceManager.getCoreString(getContext(), mTextResId));
        }
    }
}
