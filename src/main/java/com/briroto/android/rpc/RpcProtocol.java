package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * The library's remote calls. Received messages are handled with the parameters given here: the
 * library instance and event sink on the phone, the event sink alone on the other device.
 */
public class RpcProtocol implements GRpcProtocol
{
    private final GHashtable<String, GRpcMethod> _methods = new GHashtable<String, GRpcMethod>();
    private final GArray<Object> _handleParameters;

    public RpcProtocol(GArray<Object> handleParameters)
    {
        _handleParameters = handleParameters;
        add(new SessionInitMethod());
        add(new SelfUserMethod());
        add(new RecentTicketMethod());
        add(new RecentTicketsListMethod());
        add(new PhoneFavoritesListMethod());
        add(new SendTicketMethod());
        add(new SendRequestMethod());
        add(new RequestInviteMethod());
        add(new RequestInviteResponseMethod());
        add(new PairingResponseMethod());
        add(new RpcErrorMethod());
    }

    private void add(GRpcMethod method)
    {
        _methods.put(method.getName(), method);
    }

    public boolean call(GMessageGateway gateway, GConnection connection, String method, GArray<Object> parameters)
    {
        GRpcMethod rpc = _methods.get(method);
        if (null == rpc) {
            return false;
        }
        rpc.call(gateway, connection, parameters);
        return true;
    }

    /**
     * String elements become Strings, every other element stays a primitive.
     */
    public boolean call(GMessageGateway gateway, GConnection connection, String method, GPrimitive parameters)
    {
        GVector<Object> list = new GVector<Object>();
        int count = (null == parameters) ? 0 : parameters.size();
        for (int i = 0; i < count; ++i) {
            GPrimitive item = parameters.get(i);
            list.addElement((32 == item.type()) ? item.getString() : ((64 == item.type()) ? null : item));
        }
        return call(gateway, connection, method, list);
    }

    public boolean handle(GMessageGateway gateway, GConnection connection, GPrimitive message)
    {
        GRpcMethod rpc = _methods.get(Helpers.safeStr(message.getString(RpcMessages.METHOD)));
        if (null == rpc) {
            return false;
        }
        rpc.handle(gateway, connection, message, _handleParameters);
        return true;
    }
}
