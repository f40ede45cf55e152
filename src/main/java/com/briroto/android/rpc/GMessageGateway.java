package com.briroto.android.rpc;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * Carries messages to the other end of a connection.
 */
public interface GMessageGateway extends GCommon
{
    void sendData(GConnection connection, GPrimitive message);
}
