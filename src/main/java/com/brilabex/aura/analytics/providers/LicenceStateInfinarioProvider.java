/*
 * Works out the user's license state for analytics and keeps a cached copy in the default shared
 * preferences. getLicenseState reads the live LicenseManager data when LicenseInfo is valid and
 * otherwise falls back to the cached values. fillAttributes reports that result and then rewrites
 * the cache, so the cache holds the last state reported. LicenceState is a small value pair of
 * state label and expiration timestamp, where -1 means no expiration.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.feature.time.LowTimeFeature;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.license.LicenseManager;

import java.util.Map;

public class LicenceStateInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    protected final Context mContext;

    public LicenceStateInfinarioProvider(Context context) {
        // A null context is reported and stored as null rather than thrown.
        if (context == null) {
            CrashlyticsHelper.logException(LicenceStateInfinarioProvider.class.getName(), "nullContext", new IllegalStateException("Context is null in InfinarioProvider"));
            mContext = null;
            return;
        }

        // The application context is kept so the provider does not hold a shorter-lived context
        // such as an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {

        final LicenceState licenceState = getLicenseState(mContext);
        attributesToFill.put("license type", licenceState.getState());

        // Only a state built with an expiration other than -1 adds this key; among live states
        // only the trial branch sets one, while a cached state keeps whatever expiration was
        // stored.
        if (licenceState.hasValidExpirationTimestamp()) {
            attributesToFill.put("trial expiration", licenceState.getExpirationTimestamp());
        }
        // The cache is written after every report, with -1 when there is no expiration, so a later
        // call made while LicenseInfo is invalid reproduces this state; apply writes it in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString("key_cached_license", licenceState.getState())
                .putLong("key_cached_license_expiration", licenceState.getExpirationTimestamp())
                .apply();
    }

    static LicenceState getLicenseState(Context context) {
        final LicenceState licenceState;
        if (!LicenseInfo.isValid()) { // license info unavailable, fall back to the cached state
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // When nothing is cached yet, the defaults give the label "unknown" and expiration -1.
            licenceState = new LicenceState(
                    prefs.getString("key_cached_license", "unknown"), // last tracked value
                    prefs.getLong("key_cached_license_expiration", -1));
        } else {
            // Trial is checked first, so a trial license is reported as "trial" or "expired"
            // whatever the premium and traffic flags say.
            if (LicenseManager.isTrial()) {
                licenceState = new LicenceState(LicenseManager.isTrialExpired() ? "expired" : "trial",
                        LowTimeFeature.convertToUnixTimestamp(LicenseManager.getValidityTimestamp()));
            } else if (LicenseManager.hasPremiumLicense() && LicenseManager.hasTrafficLicense()) {
                // The remaining branches split on premium and traffic: both give "premium +
                // traffic", traffic alone gives "traffic only", premium alone gives "premium" and
                // neither gives "unknown".
                licenceState = new LicenceState("premium + traffic");
            } else if (!LicenseManager.hasPremiumLicense() && LicenseManager.hasTrafficLicense()) {
                licenceState = new LicenceState("traffic only");
            } else if (LicenseManager.hasPremiumLicense()) {
                licenceState = new LicenceState("premium");
            } else {
                licenceState = new LicenceState("unknown");
            }
        }
        return licenceState;
    }

    public static class LicenceState {

        private final String mState;
        private final long mExpirationTimestamp;

        public LicenceState(String state) {
            this(state, -1);
        }
        public LicenceState(String state, long expirationTimestamp) {
            mState = state;
            mExpirationTimestamp = expirationTimestamp;
        }

        public String getState() {
            return mState;
        }

        long getExpirationTimestamp() {
            return mExpirationTimestamp;
        }

        boolean hasValidExpirationTimestamp() {
            // -1 marks no expiration; it comes from the one-argument constructor and from the
            // cache default.
            return mExpirationTimestamp != -1;
        }
    }
}
