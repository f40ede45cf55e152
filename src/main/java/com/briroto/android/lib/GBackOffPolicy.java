package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Decides how long to wait before retrying a failed request, and the timeouts to use.
 */
interface GBackOffPolicy extends GCommon
{
    void reset();

    int getNextBackOffMillis();

    void maxOutBackOffInterval();

    void setMultiplier(double multiplier);

    int getOsConnectTimeout();

    int getOsReadTimeout();

    long getPlatformTimeout();
}
