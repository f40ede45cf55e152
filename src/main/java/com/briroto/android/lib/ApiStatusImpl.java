package com.briroto.android.lib;

import com.briroto.android.api.GApiStatus;

class ApiStatusImpl implements GApiStatus
{
    private final String _message;

    public ApiStatusImpl(String message)
    {
        _message = message;
    }

    public String getMessage()
    {
        return _message;
    }
}
