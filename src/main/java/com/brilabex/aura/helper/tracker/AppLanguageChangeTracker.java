/*
 * Sends analytics about app language changes through the InfinarioAnalyticsLogger instance
 * obtained from the stored context.
 */
package com.brilabex.aura.helper.tracker;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppLanguageChangeInfinarioProvider;

public class AppLanguageChangeTracker {
    private final Context mContext;

    public AppLanguageChangeTracker(Context context) {
        mContext = context;
    }

    /**
     * Records one "App language changed" event, with both language strings passed to the provider
     * that fills its attributes.
     */
    public void trackLangChanged(String originalLang, String newLang) {
        InfinarioAnalyticsLogger.getInstance(mContext).track("App language changed",
                new AppLanguageChangeInfinarioProvider(originalLang, newLang));

    }

    public void updateUserAttrLanguageApp() {
        InfinarioAnalyticsLogger.getInstance(mContext).updateAppLanguage();
    }

}
