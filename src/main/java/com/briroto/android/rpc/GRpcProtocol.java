package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * The remote calls known on a connection.
 */
public interface GRpcProtocol extends GCommon
{
    /**
     * Sends the named call; false when the name is unknown.
     */
    boolean call(GMessageGateway gateway, GConnection connection, String method, GArray<Object> parameters);

    /**
     * Sends the named call with parameters packed as a primitive array.
     */
    boolean call(GMessageGateway gateway, GConnection connection, String method, GPrimitive parameters);

    /**
     * Acts on a received message; false when its method is unknown.
     */
    boolean handle(GMessageGateway gateway, GConnection connection, GPrimitive message);
}
