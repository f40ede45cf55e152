package com.briroto.android.lib;

import com.briroto.android.api.GServerError;
import com.briroto.android.core.GCommon;

/**
 * Told how a login ended.
 */
interface GAccountListener extends GCommon
{
    /**
     * @param expires time at which the token runs out
     */
    void loggedIn(String accessToken, long expires);

    void failedToLogin(int reason, GServerError error);
}
