/*
 * Shares the local user's identity. call reads the self user from the user manager and sends its
 * id and nickname under body. handle turns them back into a user marked as self and reports it to
 * the consumer's event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

class SelfUserMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("self_user");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get the mBriroto instance.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

        // Create request object.
        GPrimitive req = RpcMessages.createMessage(getName());

        // Pack up user object.
        GUser self = briroto.getUserManager().getSelf();
        // Only id and name are sent, so no other field of the user reaches the receiver.
        GPrimitive mime = CoreFactory.createPrimitive(2);
        GPrimitive id = CoreFactory.createPrimitive(self.getId());
        mime.put(Helpers.staticString("id"), id);
        GPrimitive name = CoreFactory.createPrimitive(self.getNickname());
        mime.put(Helpers.staticString("name"), name);
        req.put(Helpers.staticString("body"), mime);

        // Send off request.
        gateway.sendData(connection, req);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get event sink.
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

        // Deserialize inner object.
        GUserPrivate userObj = LibFactory.createUser();
        GPrimitive mime = req.get(Helpers.staticString("body"));
        // This assumes the body that call always writes is present, since it is read without a
        // null check.
        String id = mime.getString(Helpers.staticString("id"));
        String name = mime.getString(Helpers.staticString("name"));

        // Set properties of user object.
        userObj.setSelf(true);
        userObj.setId(id);
        userObj.setNicknameCore(name);

        // Dispatch complete event.
        sink.eventsOccurred(null, 2, 128, userObj);
    }
}
