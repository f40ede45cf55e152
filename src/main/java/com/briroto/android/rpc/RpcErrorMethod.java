package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Reports a failed call back to its sender: parameters are the failed method's name and the
 * error text. The receiver raises event type 2 with code 0x80000000 and the arguments.
 */
class RpcErrorMethod implements GRpcMethod
{
    public static String name()
    {
        return Helpers.staticString("error");
    }

    public String getName()
    {
        return name();
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        GPrimitive message = RpcMessages.createMessage(getName());
        GPrimitive arguments = new com.briroto.android.lib.Primitive(2);
        arguments.put(Helpers.staticString("method"), (String)parameters.at(0));
        Object error = parameters.at(1);
        arguments.put(Helpers.staticString("error"), (error instanceof GPrimitive) ? ((GPrimitive)error).getString() : (String)error);
        message.put(Helpers.staticString("arguments"), arguments);
        gateway.sendData(connection, message);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive message, GArray<Object> parameters)
    {
        GPrimitive arguments = message.get(Helpers.staticString("arguments"));
        if (null != arguments) {
            GEventSink sink = (GEventSink)parameters.at(parameters.length() - 1);
            sink.eventsOccurred(null, 2, 0x80000000, arguments);
        }
    }
}
