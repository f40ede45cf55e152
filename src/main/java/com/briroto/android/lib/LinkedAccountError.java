package com.briroto.android.lib;

import com.briroto.android.api.GServerError;

/**
 * A server error with the library's code for it. Codes: 1 other, 2 invalid argument,
 * 3 access denied, 4 link failed, 5 link mismatch, 6 existing link, 7 not linked, 9 disabled.
 */
class LinkedAccountError implements GServerError
{
    private final int _type;
    private final String _error;
    private final String _errorDetail;
    private final String _pairingId;

    public LinkedAccountError(int type, String error, String errorDetail)
    {
        this(type, error, errorDetail, null);
    }

    public LinkedAccountError(int type, String error, String errorDetail, String pairingId)
    {
        _type = type;
        _error = error;
        _errorDetail = errorDetail;
        _pairingId = pairingId;
    }

    public int getType()
    {
        return _type;
    }

    public String getError()
    {
        return _error;
    }

    public String getErrorDetail()
    {
        return _errorDetail;
    }

    /**
     * The pairing the error belongs to, if it came from a pairing call.
     */
    public String getPairingId()
    {
        return _pairingId;
    }
}
