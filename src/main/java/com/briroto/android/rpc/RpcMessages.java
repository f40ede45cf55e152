package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.Primitive;

/**
 * Message layout and parameter conventions of the remote calls.
 */
class RpcMessages
{
    static final String METHOD = "method";

    /**
     * {"method": name}; the call adds "arguments" or "body".
     */
    public static GPrimitive createMessage(String name)
    {
        GPrimitive message = new Primitive(2);
        message.put(METHOD, name);
        return message;
    }

    /**
     * An array of the values: strings and primitives as they are, null as null.
     */
    public static GPrimitive packParameters(Object... values)
    {
        GPrimitive array = new Primitive(1);
        for (Object value : values) {
            if (value instanceof GPrimitive) {
                array.put((GPrimitive)value);
            } else if (value instanceof String) {
                array.put((String)value);
            } else {
                array.put(new Primitive());
            }
        }
        return array;
    }

    /**
     * On the phone, parameter 0 is the library instance.
     */
    public static GBrirotoPrivate providerUnpackBriroto(GArray<Object> parameters)
    {
        return (GBrirotoPrivate)parameters.at(0);
    }

    /**
     * On the phone, parameter 1 is the event sink.
     */
    public static GEventSink providerUnpackSink(GArray<Object> parameters)
    {
        return (GEventSink)parameters.at(1);
    }

    /**
     * On the other device, parameter 0 is the event sink.
     */
    public static GEventSink consumerUnpackSink(GArray<Object> parameters)
    {
        return (GEventSink)parameters.at(0);
    }
}
