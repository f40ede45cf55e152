package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Confirms pairings with other devices. Its events come as event type 13: 1 paired (subject:
 * the pairing id), 2 failed (subject: the error).
 */
class PairingManager extends EventSinkWrapper implements GPairingManagerPrivate
{
    private GBrirotoPrivate _briroto;

    public PairingManager()
    {
        super(Helpers.staticString("Pairing"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public void stop()
    {
        _briroto = null;
    }

    public boolean confirmPairing(String pairingId)
    {
        if ((null == _briroto) || Helpers.isEmpty(pairingId)) {
            return false;
        }
        _briroto.getServerPost().invokeEndpoint(new PairingConfirmRequest(this, pairingId), true);
        return true;
    }

    public void pairingSucceeded(String pairingId)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 13, 1, pairingId);
        }
    }

    public void pairingFailed(LinkedAccountError error)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 13, 2, error);
        }
    }
}
