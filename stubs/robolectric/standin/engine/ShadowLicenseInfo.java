package standin.engine;

import com.brilabex.aura.license.LicenseInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Engine stand-in for LicenseInfo: an unlicensed install. Licence information is there, and it
 * says no premium, no feature licence and no trial, or a trial that has run out when a test says so,
 * or the location-sharing licence when a test gives it.
 */
@Implements(LicenseInfo.class)
public class ShadowLicenseInfo {

    private static final AtomicInteger sQueries = new AtomicInteger();
    static volatile boolean sTrialExpired;
    private static volatile boolean sLocationShareLicense;

    /**
     * An install whose trial has run out (a day ago), or one with no trial. No test gets a running
     * trial.
     */
    public static void setTrialExpired(boolean expired) {
        sTrialExpired = expired;
    }

    /**
     * The install holds the location-sharing licence (a test's own call).
     */
    public static void setLocationShareLicense(boolean licensed) {
        sLocationShareLicense = licensed;
    }

    /**
     * How many licence answers the engine has been asked for.
     */
    public static int getQueryCount() {
        return sQueries.get();
    }

    static void reset() {
        sQueries.set(0);
        sTrialExpired = false;
        sLocationShareLicense = false;
    }

    @Implementation
    protected static boolean IsValid() {
        sQueries.incrementAndGet();
        return true;
    }

    @Implementation
    protected static boolean IsTrial() {
        sQueries.incrementAndGet();
        return sTrialExpired;
    }

    @Implementation
    protected static boolean IsTrialExpired() {
        sQueries.incrementAndGet();
        return sTrialExpired;
    }

    @Implementation
    protected static int GetTrialDays() {
        sQueries.incrementAndGet();
        return sTrialExpired ? -1 : 0;
    }

    @Implementation
    protected static int GetValidityTimestamp() {
        sQueries.incrementAndGet();
        return 0;
    }

    @Implementation
    protected static boolean HasPremiumLicense() {
        sQueries.incrementAndGet();
        return false;
    }

    @Implementation
    protected static boolean HasFuelPricesLicense() {
        sQueries.incrementAndGet();
        return false;
    }

    @Implementation
    protected static boolean HasTrafficLicense() {
        sQueries.incrementAndGet();
        return false;
    }

    @Implementation
    protected static boolean HasSpeedcamLicense() {
        sQueries.incrementAndGet();
        return false;
    }

    @Implementation
    protected static boolean IsBlackBoxAllowed() {
        sQueries.incrementAndGet();
        return false;
    }

    @Implementation
    protected static boolean HasLocationShareLicense() {
        sQueries.incrementAndGet();
        return sLocationShareLicense;
    }

    @Implementation
    protected static boolean HasAugmentedRealityLicense() {
        sQueries.incrementAndGet();
        return false;
    }

    @Implementation
    protected static boolean HasWorldLicense() {
        sQueries.incrementAndGet();
        return false;
    }
}
