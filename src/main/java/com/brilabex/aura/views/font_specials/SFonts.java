package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.resources.Typefaces;

/**
 * Font and core text setup shared by the font-special views: the font comes from the sFont
 * attribute (a string resource with the asset path), else from the text style; texts given as
 * resources in the layout are shown in the engine's language.
 */
final class SFonts {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private SFonts() {
    }

    static void applyFont(TextView view, AttributeSet attrs, int defStyleAttr) {
        if (view.isInEditMode()) {
            return;
        }

        final Context context = view.getContext();
        int fontRes = 0;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SFont, defStyleAttr, 0);
            fontRes = a.getResourceId(R.styleable.SFont_sFont, 0);
            a.recycle();
        }

        final Typeface current = view.getTypeface();
        final boolean bold = current != null && current.isBold();
        if (fontRes == 0) {
            fontRes = bold ? R.string.font_open_sans_bold : R.string.font_open_sans_regular;
        }
        view.setTypeface(Typefaces.getFont(context, fontRes));
    }

    /**
     * The resource id of the layout's android:text, or 0 when the text is not a resource.
     */
    static int textResId(AttributeSet attrs) {
        return attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "text", 0) : 0;
    }

    static int hintResId(AttributeSet attrs) {
        return attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0) : 0;
    }
}
