package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.StyleablePreference;

/**
 * Switch whose title and summary are core strings and whose switch takes the accent colour.
 */
public class StyleableSwitchPreference extends SwitchPreference implements StyleablePreference {

    public StyleableSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        final CharSequence title = getTitle();
        if (title != null) {
            setTitle(ResourceManager.getCoreString(title));
        }
        final CharSequence summary = getSummary();
        if (summary != null) {
            setSummary(ResourceManager.getCoreString(summary));
        }
    }

    @Override
    public void style(View view) {
        final View switchView = view.findViewById(android.R.id.switch_widget);
        if (switchView instanceof Switch) {
            ((Switch) switchView).setThumbTintList(ColorStateList.valueOf(UiUtils.getColor(view.getContext(), R.color.i_)));
        }
    }
}
