package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Confirms a pairing request.  If successful, then the pairing is established.
 */
class PairingConfirmRequest extends BaseEndpoint
{
    public PairingConfirmRequest(GPairingManagerPrivate pairingManager, String pairingId)
    {
        _pairingManager = pairingManager;
        _pairingId = pairingId;
        _response = new PairingConfirmResponse();
        // The base class reads the response through `response`, so both references must point to
        // the same handler.
        response = _response;
    }

    // Url creation implementation
    public boolean url(StringBuilder url)
    {
        // Generate URL
        url.append("account/pairing/");
        url.append(Helpers.urlEncode(_pairingId));
        url.append("/confirm");
        // The pairing id is URL-encoded as one path segment.
        return false;
    }

    // Specified post type
    public int methodType()
    {
        // Method type 2 is the request kind this endpoint sends. The other endpoints here keep the
        // base default.
        return 2;
    }

    public boolean process()
    {
        // Check for success
        boolean success = false;
        // Anything other than a result of "ok" counts as a failure and is reported with the
        // server's error text.
        if (_response.result.equals("ok")) {
            success = true;
            _pairingManager.pairingSucceeded(_pairingId);
        } else {
            success = false;
            _pairingManager.pairingFailed(new LinkedAccountError(1, _response.error, _response.errorDetail, _pairingId));
        }
        return success;
    }

    public void cancel()
    {
        _response = new PairingConfirmResponse();
        // A fresh handler is installed so a retried request does not parse into stale fields.
        response = _response;
    }

    // Access to pairing manager
    private GPairingManagerPrivate _pairingManager;

    // Pairing data we're confirming
    private String              _pairingId;

    // Response from server
    private PairingConfirmResponse _response;
}
