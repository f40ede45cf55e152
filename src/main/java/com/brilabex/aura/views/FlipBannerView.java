package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;

/**
 * Banner with a main text. With the premium text in use and no premium licence, it flips between
 * the main text and an offer of premium (the trial days left while a trial runs) while animating.
 */
public class FlipBannerView extends ViewFlipper {

    private static final int FLIP_INTERVAL_MS = 3000;

    private STextView mMainText;
    private STextView mPremiumText;
    private boolean mUsePremiumText;
    private boolean mHasPremium;
    private boolean mAnimating;

    public FlipBannerView(Context context) {
        this(context, null);
    }

    public FlipBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMainText = createText(context);
        mPremiumText = createText(context);
        addView(mMainText);
        addView(mPremiumText);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        if (!isInEditMode()) {
            syncLicenseStatus();
        }
    }

    private STextView createText(Context context) {
        final STextView text = new STextView(context);
        text.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        return text;
    }

    public void setMainText(String text) {
        mMainText.setText(text);
    }

    public void setUsePremiumText(boolean usePremiumText) {
        mUsePremiumText = usePremiumText;
        updateFlipping();
    }

    public void startAnimation() {
        mAnimating = true;
        updateFlipping();
    }

    public void stopAnimation() {
        mAnimating = false;
        updateFlipping();
    }

    /**
     * Reads the licence again: premium stops the flipping, a running trial shows its days left.
     */
    public void syncLicenseStatus() {
        mHasPremium = LicenseInfo.nativeHasPremiumLicense();
        LicenseInfo.nativeGetTrialDaysAsync(result -> {
            final Integer days = result != null ? result.getValue() : null;
            if (days != null && days > 0) {
                mPremiumText.setText(String.format(ResourceManager.getCoreString(getContext(),
                        R.string.flip_banner_trial_days_left), days));
            } else {
                mPremiumText.setCoreText(R.string.flip_banner_get_premium);
            }
        });
        updateFlipping();
    }

    private void updateFlipping() {
        if (mAnimating && mUsePremiumText && !mHasPremium) {
            startFlipping();
        } else {
            stopFlipping();
            if (getDisplayedChild() != 0) {
                setDisplayedChild(0);
            }
        }
    }
}
