/*
 * Base for settings providers that holds the value to log; subclasses choose the key from the
 * settings screen it belongs to.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

public abstract class SettingsInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    final String mAttributeValue;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    SettingsInfinarioProvider(String attributeValue) {
        mAttributeValue = attributeValue;
    }
}
