package com.brilabex.aura.license;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's licence answers. Every read runs on the core thread; a failed read answers
 * unlicensed.
 */
public class LicenseInfo {

    private static native boolean IsValid();

    /**
     * False while the engine has no licence information to give.
     */
    public static boolean isValid() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return IsValid();
            }
        });
    }

    private static native boolean IsTrial();

    public static ObjectHandler<Boolean> nativeIsTrial() {
        return new ObjectHandler<>(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return IsTrial();
            }
        }).execute();
    }

    private static native boolean IsTrialExpired();

    public static ObjectHandler<Boolean> nativeIsTrialExpired() {
        return new ObjectHandler<>(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return IsTrialExpired();
            }
        }).execute();
    }

    private static native int GetTrialDays();

    /**
     * Days left in the trial; negative once it has expired.
     */
    public static ObjectHandler<Integer> nativeGetTrialDays() {
        return new ObjectHandler<>(new ObjectHandler.Callback<Integer>() {
            @Override
            public Integer getMethod() {
                return GetTrialDays();
            }
        }).execute();
    }

    /**
     * Hands the finished handler to the listener on the main thread.
     */
    public static void nativeGetTrialDaysAsync(final ObjectHandler.ResultListener<ObjectHandler<Integer>> resultListener) {
        new ObjectHandler<>(new ObjectHandler.Callback<ObjectHandler<Integer>>() {
            @Override
            public ObjectHandler<Integer> getMethod() {
                return nativeGetTrialDays();
            }
        }).execute(resultListener);
    }

    private static native int GetValidityTimestamp();

    /**
     * Seconds since 2001-01-01 UTC.
     */
    public static int nativeGetValidityTimestamp() {
        ObjectHandler<Integer> obj = new ObjectHandler<>(new ObjectHandler.Callback<Integer>() {
            @Override
            public Integer getMethod() {
                return GetValidityTimestamp();
            }
        });

        return obj.execute().get(0);
    }

    private static native boolean HasPremiumLicense();

    public static boolean nativeHasPremiumLicense() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasPremiumLicense();
            }
        });
    }

    private static native boolean HasFuelPricesLicense();

    public static boolean nativeHasFuelPricesLicense() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasFuelPricesLicense();
            }
        });
    }

    private static native boolean HasTrafficLicense();

    public static boolean nativeHasTrafficLicense() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasTrafficLicense();
            }
        });
    }

    private static native boolean HasSpeedcamLicense();

    public static boolean nativeHasSpeedcamLicense() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasSpeedcamLicense();
            }
        });
    }

    private static native boolean IsBlackBoxAllowed();

    public static boolean nativeIsBlackBoxAllowed() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return IsBlackBoxAllowed();
            }
        });
    }

    private static native boolean HasLocationShareLicense();

    public static boolean nativeHasLocationShareLicense() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasLocationShareLicense();
            }
        });
    }

    private static native boolean HasAugmentedRealityLicense();

    public static boolean nativeHasAugmentedRealityLicense() {
        return booleanCall(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasAugmentedRealityLicense();
            }
        });
    }

    private static native boolean HasWorldLicense();

    public static void nativeHasWorldLicenseAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<>(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return HasWorldLicense();
            }
        }).execute(resultListener);
    }

    private static boolean booleanCall(ObjectHandler.Callback<Boolean> callback) {
        return new ObjectHandler<>(callback).execute().get(false);
    }
}
