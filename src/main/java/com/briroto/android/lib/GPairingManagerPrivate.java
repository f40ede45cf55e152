package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;

/**
 * Pairs this device with another one by a pairing id.
 */
interface GPairingManagerPrivate extends GEventSink
{
    void start(GBrirotoPrivate briroto);

    void stop();

    boolean confirmPairing(String pairingId);

    void pairingSucceeded(String pairingId);

    void pairingFailed(LinkedAccountError error);
}
