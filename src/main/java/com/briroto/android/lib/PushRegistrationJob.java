/*
 * Registers or unregisters the device with a push provider. Non-empty data selects registration,
 * and empty or null data selects unregistration. On a successful response for the platform's own
 * push type, a registration saves the token to the config. In either mode it then raises an event
 * carrying the data.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

class PushRegistrationJob extends BaseEndpoint
{
    public PushRegistrationJob(GBrirotoPrivate briroto, String type, String data)
    {
        _briroto = briroto;
        _type = type;
        _data = data;
        _register = !Helpers.isEmpty(_data);
        _res = new ServerResponse();
        response = _res;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("users/self/");
        // For example, type T and data D give users/self/register_device?provider=T&auth_id=D,
        // while unregistering omits auth_id.
        sb.append(_register ? "register_device" : "unregister_device");
        sb.append("?provider=");
        sb.append(_type);

        if (_register) {
            sb.append("&auth_id=");
            sb.append(_data);
        }

        // Returns true, whereas the path-only endpoints in this package return false.
        return true;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public boolean process()
    {
        boolean success;

        if (_res.result.equals("ok")) {
            // A different provider type still counts as success, but no token is saved and no
            // event is raised.
            if (_type.equals(Platform.getPushType())) {
                if (_register) {
                    ((GConfigPrivate)_briroto.getConfig()).saveRegistrationToken(_data);
                }
                // The detail is 512 for registration and 1024 for unregistration, sent with event
                // code 65538.
                int detail = _register ? 512 : 1024;
                _briroto.eventsOccurred(_briroto, 65538, detail, _data);
            }
            success = true;
        } else {
            success = false;
        }

        return success;
    }

    @Override
    public void cancel()
    {
        // Replaces _res and the inherited response together, as the constructor does, so that
        // process reads the same object the base class was given.
        _res = new ServerResponse();
        response = _res;
    }

    private GBrirotoPrivate _briroto;
    private String _type;
    private String _data;
    private boolean _register;
    private ServerResponse _res;
}
