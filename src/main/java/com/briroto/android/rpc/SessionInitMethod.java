package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Sets the brand on the connection, which send_ticket later puts on invites.
 */
class SessionInitMethod implements GRpcMethod
{
    public String getName()
    {
        return Helpers.staticString("session_init");
    }

    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
    {
        // Get brand text.
        String brand = (String)parameters.at(0);

        // Create request object.
        GPrimitive req = RpcMessages.createMessage(getName());
        GPrimitive body = CoreFactory.createPrimitive(2);
        body.put(Helpers.staticString("brand"), brand);
        req.put(Helpers.staticString("arguments"), body);

        // Send off request.
        gateway.sendData(connection, req);
    }

    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive req, GArray<Object> parameters)
    {
        // Get request arguments.
        GPrimitive args = req.get(Helpers.staticString("arguments"));
        if (null != args)
        {
            // Get brand string.
            String brand = args.getString(Helpers.staticString("brand"));
            // A missing brand leaves any brand set earlier in place.
            if (null != brand)
            {
                // Set brand. It is applied to invites sent later on this connection.
                connection.setBrand(brand);
            }
        }
    }
}
