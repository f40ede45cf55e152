package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * The device clock corrected by the offset to the server's clock.
 */
interface GCorrectedTime extends GCommon
{
    long getTime();

    /**
     * Takes the server time of a reply received now.
     */
    void setServerTime(long serverTime);
}
