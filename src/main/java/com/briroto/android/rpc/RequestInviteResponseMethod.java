/*
 * Sends a reply to an invite request and, on the receiving side, checks it before passing it on.
 * call writes the code and the user's answer under arguments. handle either fires an event
 * carrying those arguments or answers with an error through the connection's protocol.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

/**
 * Answers an invite request. Unlike the others, this is read on the provider side and forwarded as
 * an event with the Briroto instance.
 */
class RequestInviteResponseMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("request_invite_response");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get data object
        String code = (String)parameters.at(0);

        // Get user action.
        GPrimitive action = (GPrimitive)parameters.at(1);

        // Create request object.
        GPrimitive reqOuter = RpcMessages.createMessage(getName());
        GPrimitive reqInner = CoreFactory.createPrimitive(2);
        reqInner.put(Helpers.staticString("code"), code);

        int type = action.type();
        // A type 16 action is stored as a boolean under accepted, and a type 32 action is stored
        // as is under action. Any other type stores neither key, and handle rejects that with an
        // invalid action error.
        if (16 == type)
        {
            reqInner.put(Helpers.staticString("accepted"), action.getBool());
        }
        else if (32 == type)
        {
            reqInner.put(Helpers.staticString("action"), action);
        }
        reqOuter.put(Helpers.staticString("arguments"), reqInner);

        // Send off request.
        gateway.sendData(connection, reqOuter);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get the mBriroto instance.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

        // Get event sink.
        GEventSink sink = RpcMessages.providerUnpackSink(parameters);

        // Get request arguments.
        GPrimitive args = req.get(Helpers.staticString("arguments"));
        // If there is no arguments object, neither an event nor an error is sent.
        if (null != args)
        {
            // Get code.
            String code = args.getString(Helpers.staticString("code"));
            if (null != code)
            {
                // Either key is enough. The arguments are forwarded whole with the Briroto
                // instance as the event source, so the listener has to check which key is present.
                if (args.hasKey(Helpers.staticString("action"))
                    || args.hasKey(Helpers.staticString("accepted")))
                {
                    // Dispatch event.
                    sink.eventsOccurred(briroto, 3, 1, args);
                }
                else
                {
                    // The error goes back as an RpcErrorMethod call whose parameters are this
                    // method's name, the error and null.
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_ACTION());
                    connection.getProtocol().call(gateway, connection, RpcErrorMethod.name(), RpcMessages.packParameters(getName(), error, null));
                }
            }
            else
            {
                // The code is checked before the action, so a message missing both reports only
                // the missing code.
                GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVITE_CODE_NOT_FOUND());
                connection.getProtocol().call(gateway, connection, RpcErrorMethod.name(), RpcMessages.packParameters(getName(), error, null));
            }
        }
    }
}
