package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilabex.aura.R;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.utils.PremiumUtils;

/**
 * The badge of a preference that belongs to Premium (premiumFeature) or is bought on its own
 * (paidFeature): while it is not unlocked, the row shows a lock that opens the store.
 */
public class PremiumBadgeDelegate implements View.OnClickListener {

    protected boolean mPremium;
    protected boolean mPaid;
    protected Preference mPreference;

    public void init(Preference preference, Context context, AttributeSet attrs) {
        mPreference = preference;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PremiumBadgeDelegate, 0, 0);
            // Indices follow the styleable's order: paidFeature, premiumFeature.
            mPaid = typedArray.getBoolean(0, false);
            mPremium = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }
    }

    /**
     * Puts the lock into the row's widget frame, or takes it away once the feature is unlocked.
     */
    public void style(View view) {
        final ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame == null) {
            return;
        }
        final View oldBadge = frame.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.premiumBadge);
        if (oldBadge != null) {
            frame.removeView(oldBadge);
        }
        if (showUnlock()) {
            final View badge = LayoutInflater.from(view.getContext())
                    .inflate(com.direction.offlinenavigation.offlinegps.offline.maps.R.layout.layout_premium_badge, frame, false);
            badge.setOnClickListener(this);
            frame.addView(badge);
            frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        PremiumUtils.openStore("settings");
    }

    protected boolean showUnlock() {
        return (mPremium || mPaid) && !LicenseManager.hasPremiumLicense();
    }
}
