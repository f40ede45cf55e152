/*
 * A do-nothing InfinarioLoggerInterface that the logger factory returns when it is given a null
 * context. Creating one records a non-fatal IllegalStateException, and every other call is
 * ignored. Because isValid reports false, the next getInstance call with a real context replaces
 * it with a working logger.
 */
package com.brilabex.aura.analytics;

import android.content.Context;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.helper.CrashlyticsHelper;

import java.util.Map;

/**
 * Invalid implementation of the InfinarioLoggerInterface that is used when event has happened for updating the Analytics
 * data but we can't get valid context to pass to the {@link InfinarioAnalyticsLogger#getInstance(Context)}
 *
 **/
class EmptyInfinarioAnalyticsLogger implements InfinarioLoggerInterface {

    /**
     * Each construction logs again, so repeated getInstance(null) calls report one exception
     * apiece, since an invalid instance is never kept.
     */
    EmptyInfinarioAnalyticsLogger() {
        CrashlyticsHelper.logException(InfinarioAnalyticsLogger.class.getName(),
                                       "InfinarioAnalyticsLogger getInstance: invalid context!",
                                       new IllegalStateException());
    }

    @Override
    public void initAppProperties(Context context) {

    }

    @Override
    public void updateAppLanguage() {

    }

    @Override
    public void updateMapVersion(Context context) {

    }

    @Override
    public void updateAppProperties(Context context) {

    }

    @Override
    public void updateFrwCountryDetection(Context context) {

    }

    @Override
    public void updateEmail(Context context, String newsletterEmail) {

    }

    @Override
    public void updateName(Context context, String nameOfUser) {

    }

    @Override
    public void updateAbTest(Context context, AbTest abTest) {

    }

    @Override
    public void updateOfflineMapsFolder(Context context, boolean hasFolder) {

    }

    @Override
    public void identify(String userName) {

    }

    @Override
    public void startSession(Context context) {

    }

    @Override
    public void endSession() {

    }

    @Override
    public void track(String type, InfinarioAnalyticsLogger.AttributeProvider provider) {

    }

    @Override
    public void trackSynchronously(String type, Map<String, Object> attributes) {

    }

    @Override
    public void destroy() {
    }

    /**
     * False makes getInstance discard this object on its next call instead of returning it again.
     */
    @Override
    public boolean isValid() {
        return false;
    }
}
