/*
 * Records an app language switch by putting the original and new language strings, exactly as
 * passed to the constructor, into the map handed to fillAttributes.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class AppLanguageChangeInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final String mOrigLang;
    private final String mNewLang;

    public AppLanguageChangeInfinarioProvider(String origLang, String newLang) {
        mOrigLang = origLang;
        mNewLang = newLang;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        attributesToFill.put("original language", mOrigLang);
        attributesToFill.put("new language", mNewLang);
    }

}
