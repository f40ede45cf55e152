/*
 * Speed-camera info button, licensed through LicenseManager or in edit mode. Because it reports an
 * offline feature, the base connectivity check enables it whatever the result. The licence and the
 * label text alone then decide what the shared setInfo logic shows.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.license.LicenseManager;

public class SSpeedCamInfoButton extends SInfoButton {
    public SSpeedCamInfoButton(Context context) {
        super(context);
    }

    public SSpeedCamInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSpeedCamInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SSpeedCamInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasLicence() {
        return isInEditMode() || LicenseManager.hasSpeedcamLicense();
    }

    @Override
    protected int getIconId() {
        return R.drawable.o8;
    }

    @Override
    protected boolean isOnlineFeature() {
        // False makes the enabled flag true regardless of the connectivity result.
        return false;
    }
}
