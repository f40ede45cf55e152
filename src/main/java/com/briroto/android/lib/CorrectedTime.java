package com.briroto.android.lib;

import com.briroto.android.hal.Concurrent;

/**
 * Device time shifted by the last measured offset to the server's clock.
 */
class CorrectedTime implements GCorrectedTime
{
    private volatile long _offset;

    public long getTime()
    {
        return Concurrent.getTime() + _offset;
    }

    public void setServerTime(long serverTime)
    {
        if (serverTime > 0) {
            _offset = serverTime - Concurrent.getTime();
        }
    }
}
