/*
 * Location-sharing info button that reports an online feature, so outside layout previews it is
 * enabled only when connected. It never shows label text or progress. When licensed, its switcher
 * is hidden. When unlicensed, it shows the no-licence child, with visibility following the enabled
 * state.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

public class SShareInfoButton extends SInfoButton {
    public SShareInfoButton(Context context) {
        super(context);
    }

    public SShareInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SShareInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SShareInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasLicence() {
        // Edit mode counts as licensed, so layout previews render without the LicenseManager call.
        return isInEditMode() || LicenseManager.hasLocationShareLicense();
    }

    @Override
    protected int getIconId() {
        return R.drawable.nm;
    }

    @Override
    protected boolean isOnlineFeature() {
        return true;
    }

    @Override
    protected void setInfo(ModernViewSwitcher switcher, STextView textView, CharSequence textValue) {
        // super.setInfo is not called, so any text passed through updateInfo is ignored.
        if (hasLicence())
            UiUtils.makeViewVisible(switcher, false, true);
        else
        {
            switcher.switchTo(1);
            UiUtils.makeViewVisible(switcher, isEnabled(), true);
        }
    }
}
