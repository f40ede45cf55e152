package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * One remote call: call() sends it, handle() acts on it at the other end.
 */
public interface GRpcMethod extends GCommon
{
    String getName();

    void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters);

    void handle(GMessageGateway gateway, GConnection connection, GPrimitive message, GArray<Object> parameters);
}
