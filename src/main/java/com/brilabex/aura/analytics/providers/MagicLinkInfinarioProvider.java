/*
 * Provider for magic link login events: stores the earlier login status and, when one is given,
 * the action taken.
 */
package com.brilabex.aura.analytics.providers;

import android.text.TextUtils;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;

import java.util.Map;

public class MagicLinkInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final String mLoginStatus;
    private final String mLoginAction;

    public MagicLinkInfinarioProvider(String loginStatus) {
        this(loginStatus, null);
    }

    public MagicLinkInfinarioProvider(String loginStatus, String loginAction) {
        mLoginStatus = loginStatus;
        mLoginAction = loginAction;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {

        // The single-argument constructor leaves the action null, and TextUtils.isEmpty treats
        // both null and an empty string as missing, so in those cases no "action" key is written.
        if (!TextUtils.isEmpty(mLoginAction)) {
            attributesToFill.put("action", mLoginAction);
        }

        attributesToFill.put("was logged in before", mLoginStatus);
    }
}
