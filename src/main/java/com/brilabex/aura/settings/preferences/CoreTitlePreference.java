/*
 * Preference base that replaces the title and summary, as read by the platform constructor, with
 * strings looked up through ResourceManager. It then creates a badge delegate that styles the
 * row's view. Every constructor calls super, then initTitle, then initPref, so the attributes are
 * already applied when they are read.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.StyleablePreference;

public class CoreTitlePreference extends Preference implements StyleablePreference {

    /**
     * Keeps the title as it was before the ResourceManager lookup.
     */
    private CharSequence mTitleCoreResource;
    protected PremiumBadgeDelegate mPremiumBadgeDelegate;

    public CoreTitlePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitle();
        initPref(context, attrs);
    }

    public CoreTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitle();
        initPref(context, attrs);
    }

    public CoreTitlePreference(Context context) {
        super(context);
        initTitle();
        initPref(context, null);
    }

    private void initTitle() {
        mTitleCoreResource = getTitle();
        if (mTitleCoreResource != null) {
            setTitle(ResourceManager.getCoreString(mTitleCoreResource));
        }

        CharSequence summary = getSummary();
        if (summary != null) {
            setSummary(ResourceManager.getCoreString(summary));
        }
    }

    /**
     * This factory hook is called from the constructors. An override therefore runs before the
     * subclass's own field initializers and must not depend on them.
     */
    protected PremiumBadgeDelegate providePremiumBadgeDelegate() {
        return new PremiumBadgeDelegate();
    }

    protected void initPref(Context context, AttributeSet attrs) {
        mPremiumBadgeDelegate = providePremiumBadgeDelegate();
        mPremiumBadgeDelegate.init(this, context, attrs);
    }

    @Override
    public void style(View view) {
        mPremiumBadgeDelegate.style(view);
    }
}
