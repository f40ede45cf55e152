/*
 * Carries a user's answer to a pairing code across a connection. call turns a code and an action
 * into a message, and handle reads that message back into an event. The action travels as a word,
 * so call maps a numeric action to a word and handle maps the word back to a number. Both methods
 * rely on the same key names (arguments, code and action), so a change to any of them must be made
 * in both.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

class PairingResponseMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("pairing_response");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get data object.
        String code = (String)parameters.at(1);

        // Get user action.
        GPrimitive action = (GPrimitive)parameters.at(2);

        // Create request object.
        GPrimitive reqOuter = RpcMessages.createMessage(getName());
        // This inner object becomes the value of the outer message's arguments key once the action
        // is added.
        GPrimitive reqInner = CoreFactory.createPrimitive(2);
        reqInner.put(Helpers.staticString("code"), code);

        int type = action.type();
        // A type 8 action is mapped to a word, and a type 32 action is copied as is. Any other
        // type leaves the action key out, so handle finds no action and reports 0.
        if (8 == type)
        {
            // Convert numeric enum argument to string.
            long number = action.getLong();
            // The long is narrowed to int before the switch, so 1, 2 and 3 pick accepted, declined
            // and denied. For example, 7 falls to default and is sent as unknown.
            switch ((int)number)
            {
                case 1:
                    reqInner.put(Helpers.staticString("action"),
                            Helpers.staticString("accepted"));
                    break;

                case 2:
                    reqInner.put(Helpers.staticString("action"),
                            Helpers.staticString("declined"));
                    break;

                case 3:
                    reqInner.put(Helpers.staticString("action"),
                            Helpers.staticString("denied"));
                    break;

                default:
                    reqInner.put(Helpers.staticString("action"),
                            Helpers.staticString("unknown"));
                    break;
            }
        }
        else if (32 == type)
        {
            // The value is copied without checking that it is one of the three words. handle turns
            // any other word into 0.
            reqInner.put(Helpers.staticString("action"), action);
        }
        reqOuter.put(Helpers.staticString("arguments"), reqInner);

        // Send off request.
        gateway.sendData(connection, reqOuter);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get event sink.
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

        // Get request arguments.
        GPrimitive args = req.get(Helpers.staticString("arguments"));
        // Without an arguments object, the message is dropped and no event fires.
        if (null != args)
        {
            String code = args.getString(Helpers.staticString("code"));

            // Get user action.
            String action = args.getString(Helpers.staticString("action"));
            // 0 stands for an absent or unrecognized action, including the word unknown. For
            // example, declined gives 2, which matches case 2 in call.
            int enumVal = 0;
            if (Helpers.safeEquals(Helpers.staticString("accepted"), action))
            {
                enumVal = 1;
            }
            else if (Helpers.safeEquals(Helpers.staticString("declined"), action))
            {
                enumVal = 2;
            }
            else if (Helpers.safeEquals(Helpers.staticString("denied"), action))
            {
                enumVal = 3;
            }

            // Dispatch complete event.
            GPrimitive payload = RpcMessages.packParameters(code, CoreFactory.createPrimitive((long)enumVal));
            sink.eventsOccurred(null, 2, 4194304, payload);
        }
    }
}
