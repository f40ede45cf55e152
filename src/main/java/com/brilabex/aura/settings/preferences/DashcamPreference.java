/*
 * Settings preference that differs from SettingsFragmentPreference only in its badge delegate.
 * With a DashcamBadgeDelegate, its badge and click follow the dashcam license check.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

public class DashcamPreference extends SettingsFragmentPreference {

    public DashcamPreference(Context context) {
        super(context);
    }

    public DashcamPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashcamPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected PremiumBadgeDelegate providePremiumBadgeDelegate() {
        return new DashcamBadgeDelegate();
    }
}
