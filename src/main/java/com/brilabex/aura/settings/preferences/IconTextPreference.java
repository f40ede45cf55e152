/*
 * Base for preferences that can show a tinted vector icon beside their text; each constructor
 * calls initPref, which reads the icon attributes from XML and applies the icon when the layout
 * flag is set.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;

public abstract class IconTextPreference extends CoreTitlePreference {

    private boolean mUseIconTextLayout;

    public IconTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initPref is virtual, so subclass overrides run here, before subclass field initializers
        // and constructor bodies.
        initPref(context, attrs);
    }

    public IconTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPref(context, attrs);
    }

    public IconTextPreference(Context context) {
        super(context);
        initPref(context, null);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);

        int iconResId = com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.q5;
        // Without attributes the flag stays false and no icon is set; index 0 supplies the icon
        // resource and index 1 the layout flag, with q5 as the fallback icon.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextPreference, 0, 0);
            mUseIconTextLayout = typedArray.getBoolean(1, false);
            iconResId = typedArray.getResourceId(0, com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.q5);
            typedArray.recycle();
        }

        if (mUseIconTextLayout) {
            setIcon(UiUtils.getVectorDrawableWithColorResTint(context, iconResId,
                    com.direction.offlinenavigation.offlinegps.offline.maps.R.color.lq));
        }
    }
}
