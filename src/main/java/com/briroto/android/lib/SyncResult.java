package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Outcome of a sync of the user's tickets with the server.
 */
class SyncResult implements GCommon
{
    private final boolean _success;
    private final long _serverTime;

    public SyncResult(boolean success, long serverTime)
    {
        _success = success;
        _serverTime = serverTime;
    }

    public boolean isSuccess()
    {
        return _success;
    }

    public long getServerTime()
    {
        return _serverTime;
    }
}
