package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.brilabex.aura.R;
import com.brilabex.aura.settings.fragments.SettingsFragment;

/**
 * Entry that opens another settings screen: the preference XML in settingsXml, shown by the
 * android:fragment class (SettingsFragment when none is given).
 */
public class SettingsFragmentPreference extends FragmentPreference {

    private int mXmlId;

    public SettingsFragmentPreference(Context context) {
        super(context);
    }

    public SettingsFragmentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsFragmentPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);
        if (mClassName == null) {
            mClassName = SettingsFragment.class.getName();
        }
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsFragmentPreference, 0, 0);
            mXmlId = typedArray.getResourceId(0, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void addArguments(Bundle data) {
        data.putInt("xml", mXmlId);
    }
}
