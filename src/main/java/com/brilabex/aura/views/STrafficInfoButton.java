/*
 * Traffic info button for an online, licensed feature that shows a route's traffic delay as short
 * words and tints the label by the item's traffic level. updateInfo(TrafficItem) stores the item,
 * formats its delay through ResourceManager and then runs the shared setInfo path, which this
 * class extends with the colour step.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

public class STrafficInfoButton extends SInfoButton {

    /**
     * Stays null until updateInfo(TrafficItem) runs, yet setInfo also runs from setEnabled, so the
     * colour step checks for null.
     */
    private TrafficItem mTrafficItem;

    public STrafficInfoButton(Context context) {
        super(context);
    }

    public STrafficInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STrafficInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public STrafficInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean hasLicence() {
        return isInEditMode() || LicenseManager.hasTrafficLicense();
    }

    @Override
    protected int getIconId() {
        return R.drawable.oh;
    }

    @Override
    protected boolean isOnlineFeature() {
        return true;
    }

    @Override
    protected void setInfo(ModernViewSwitcher switcher, STextView textView, CharSequence textValue) {
        super.setInfo(switcher, textView, textValue);
        if (mTrafficItem != null) {
            // The colour is applied even while the switcher shows the progress or no-licence
            // child.
            textView.setTextColor(ResourcesCompat.getColor(getResources(), mTrafficItem.getLevelColor(), getContext().getTheme()));
        }
    }

    public void updateInfo(TrafficItem item) {
        // Assigned before super.updateInfo so the colour pass inside setInfo uses this item rather
        // than the previous one.
        mTrafficItem = item;
        super.updateInfo(ResourceManager.nativeFormatTimeSpanToShortWords(item.getDelay()));
    }
}
