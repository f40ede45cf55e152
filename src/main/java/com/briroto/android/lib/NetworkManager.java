package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Whether the server can be reached. Its events come as event type 5: 1 error, 2 restored,
 * 0x20 first data received.
 */
class NetworkManager extends EventSinkWrapper implements GNetworkManagerPrivate
{
    private GBrirotoPrivate _briroto;
    private boolean _error;
    private boolean _initialDataReceived;

    public NetworkManager()
    {
        super(Helpers.staticString("Network"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        _error = false;
        _initialDataReceived = false;
    }

    public void stop()
    {
        _briroto = null;
    }

    public boolean isNetworkError()
    {
        return _error;
    }

    public boolean isInitialDataReceived()
    {
        return _initialDataReceived;
    }

    public void networkFailed()
    {
        if (!_error) {
            _error = true;
            if (null != _briroto) {
                eventsOccurred(_briroto, 5, 1, null);
            }
        }
    }

    public void networkSucceeded()
    {
        if (_error) {
            _error = false;
            if (null != _briroto) {
                eventsOccurred(_briroto, 5, 2, null);
            }
        }
    }

    public void setInitialDataReceived()
    {
        if (!_initialDataReceived) {
            _initialDataReceived = true;
            if (null != _briroto) {
                eventsOccurred(_briroto, 5, 0x20, null);
            }
        }
    }
}
