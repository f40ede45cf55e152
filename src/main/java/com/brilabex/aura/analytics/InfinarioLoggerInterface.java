/*
 * Contract shared by the working analytics logger and its empty fallback. It covers property
 * updates, user identification, session start and end, and queued or immediate event tracking. It
 * also has a lifecycle pair: destroy releases resources, and isValid tells the factory whether an
 * instance may be kept.
 */
package com.brilabex.aura.analytics;

import android.content.Context;

import com.brilabex.aura.analytics.dataclass.AbTest;

import java.util.Map;

public interface InfinarioLoggerInterface {
    void initAppProperties(Context context);

    void updateAppLanguage();

    void updateMapVersion(Context context);

    void updateAppProperties(Context context);

    void updateFrwCountryDetection(Context context);

    void updateEmail(Context context, String newsletterEmail);

    void updateName(Context context, String nameOfUser);

    void updateAbTest(Context context, AbTest abTest);

    void updateOfflineMapsFolder(Context context, boolean hasFolder);

    void identify(String userName);

    void startSession(Context context);

    void endSession();

    void track(String type, InfinarioAnalyticsLogger.AttributeProvider provider);

    void trackSynchronously(String type, Map<String, Object> attributes);

    void destroy();

    boolean isValid();
}
