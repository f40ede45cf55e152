package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.json.JsonSerializer;
import com.briroto.android.rpc.GConnection;
import com.briroto.android.rpc.GMessageGateway;

/**
 * A message channel between two endpoints in this process (such as the phone side and a paired
 * device's side). Messages travel as JSON text, in order, and are handled on the handler by the
 * receiving end's protocol.
 */
public class PersistentChannel implements GMessageGateway
{
    private final GHandler _handler;
    private PersistentChannel _peer;
    private GConnection _connection;

    public PersistentChannel(GHandler handler)
    {
        _handler = handler;
    }

    /**
     * Links the two ends; each handles what it receives on its own connection.
     */
    public void connect(GConnection connection, PersistentChannel peer)
    {
        _connection = connection;
        _peer = peer;
    }

    public void sendData(GConnection connection, GPrimitive message)
    {
        final PersistentChannel peer = _peer;
        if (null == peer) {
            return;
        }
        final String text = JsonSerializer.toString(message);
        _handler.post(new Runnable() {
            public void run()
            {
                peer.receive(text);
            }
        });
    }

    private void receive(String text)
    {
        GPrimitive message = JsonSerializer.toPrimitive(text);
        if ((null != message) && (null != _connection)) {
            _connection.getProtocol().handle(this, _connection, message);
        }
    }
}
