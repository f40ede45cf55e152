package com.briroto.android.api;

/**
 * State of the connection to the server; changes are sent as event type 5.
 */
public interface GNetworkManager extends GEventSink
{
    boolean isNetworkError();

    boolean isInitialDataReceived();
}
