/*
 * Caches license answers from the native LicenseInfo layer in static fields, so each native query
 * runs once until clear() is called. A null field, or an id missing from sLicenses, means the
 * value is not loaded yet, and the first getter that needs it loads and stores it. The trial flag
 * and day count are fetched together. Per-feature flags go through loadAndCacheLicense under a
 * fixed integer id. Premium status and the validity timestamp each have their own nullable field.
 */
package com.brilabex.aura.license;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.util.SparseArray;

public class LicenseManager {
    /**
     * Keyed by the ids 0 to 5 that the has*License methods pass in. A missing key means that
     * feature has not been queried yet.
     */
    @SuppressLint("UseSparseArrays")
    private static SparseArray<Boolean> sLicenses;

    /**
     * Holds the trial flag first and the remaining day count second. It is filled as one unit, so
     * a non-null pair always has both values.
     */
    private static Pair<Boolean, Integer> sIsTrialDays;
    private static Boolean sHasPremiumLicense;
    private static Integer sValidityTimestamp;

    static {
        sIsTrialDays = null;
        sHasPremiumLicense = null;
        sValidityTimestamp = null;
        sLicenses = new SparseArray<Boolean>();
    }

    private interface LoadCallback<T> {
        T load();
    }

    public static boolean isTrial() {
        loadAndCacheTrialDays();
        return sIsTrialDays.first;
    }

    public static boolean isTrialExpired() {
        loadAndCacheTrialDays();
        // Expired only for a trial with a negative day count. For example, a trial at 0 days is
        // not expired, while one at -1 days is.
        return (sIsTrialDays.first) && (sIsTrialDays.second < 0);
    }

    public static int getTrialDays() {
        loadAndCacheTrialDays();
        return sIsTrialDays.second;
    }

    private static void loadAndCacheTrialDays() {
        if (sIsTrialDays == null) {
            // The casts assume getValue yields a Boolean and an Integer. Any other type throws
            // ClassCastException, and a null value throws NullPointerException on unboxing.
            boolean isTrial = (Boolean) LicenseInfo.nativeIsTrial().getValue();
            int trialDays = (Integer) LicenseInfo.nativeGetTrialDays().getValue();
            sIsTrialDays = new Pair<>(isTrial, trialDays);
        }
    }

    public static int getValidityTimestamp() {
        return loadAndCacheValidityTimestamp();
    }

    private static int loadAndCacheValidityTimestamp() {
        if (sValidityTimestamp == null) {
            sValidityTimestamp = LicenseInfo.nativeGetValidityTimestamp();
        }
        return sValidityTimestamp;
    }

    public static boolean hasPremiumLicense() {
        return loadAndCachePremiumLicense();
    }

    private static boolean loadAndCachePremiumLicense() {
        if (sHasPremiumLicense == null) {
            sHasPremiumLicense = LicenseInfo.nativeHasPremiumLicense();
        }
        return sHasPremiumLicense;
    }

    public static boolean hasFuelPricesLicense() {
        return loadAndCacheLicense(0, new LoadCallback<Boolean>() {
            @Override
            public Boolean load() {
                return LicenseInfo.nativeHasFuelPricesLicense();
            }
        });
    }

    public static boolean hasTrafficLicense() {
        return loadAndCacheLicense(1, new LoadCallback<Boolean>() {
            @Override
            public Boolean load() {
                return LicenseInfo.nativeHasTrafficLicense();
            }
        });
    }

    public static boolean hasSpeedcamLicense() {
        return loadAndCacheLicense(2, new LoadCallback<Boolean>() {
            @Override
            public Boolean load() {
                return LicenseInfo.nativeHasSpeedcamLicense();
            }
        });
    }

    public static boolean hasDashCamLicense() {
        // The ids are only cache keys and are not ordered by feature. Each feature must keep a
        // distinct id, or two features would share one cached answer.
        return loadAndCacheLicense(4, new LoadCallback<Boolean>() {
            @Override
            public Boolean load() {
                return LicenseInfo.nativeIsBlackBoxAllowed();
            }
        });
    }

    public static boolean hasLocationShareLicense() {
        return loadAndCacheLicense(3, new LoadCallback<Boolean>() {
            @Override
            public Boolean load() {
                return LicenseInfo.nativeHasLocationShareLicense();
            }
        });
    }

    public static boolean hasAugmentedRealityLicense() {
        return loadAndCacheLicense(5, new LoadCallback<Boolean>() {
            @Override
            public Boolean load() {
                return LicenseInfo.nativeHasAugmentedRealityLicense();
            }
        });
    }

    /**
     * Resets every cache, so the next getter calls reach the native layer again. Without this
     * call, a later change in native license state would not be seen.
     */
    public static void clear() {
        sIsTrialDays = null;
        sHasPremiumLicense = null;
        sValidityTimestamp = null;
        sLicenses.clear();
    }

    /**
     * Returns the cached flag for the id. The loader is invoked only when the id has no stored
     * entry, and its result is then stored under that id.
     */
    private static boolean loadAndCacheLicense(final int id, LoadCallback<Boolean> loaderCallback) {
        Boolean isSet = sLicenses.get(id);
        if (isSet == null) {
            isSet = loaderCallback.load();
            sLicenses.put(id, isSet);
        }
        return isSet;
    }
}
