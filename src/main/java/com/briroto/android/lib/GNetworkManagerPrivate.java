package com.briroto.android.lib;

import com.briroto.android.api.GNetworkManager;

/**
 * Network manager operations used inside the library.
 */
interface GNetworkManagerPrivate extends GNetworkManager
{
    void start(GBrirotoPrivate briroto);

    void stop();

    /**
     * A server call failed for lack of a connection.
     */
    void networkFailed();

    /**
     * A server call got through.
     */
    void networkSucceeded();

    void setInitialDataReceived();
}
