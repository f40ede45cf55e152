/*
 * Performs an account login request and handles its reply. The constructor captures the api key,
 * id, password, viewer token and device id; url() appends them as an escaped query, methodType()
 * returns 2 and userAgent() asks for the user agent. process() reads the reply: status "ok" with a
 * non-empty token reports loggedIn with an expiry, triggers a ConfigRequest when the label differs
 * and adopts debug levels sent with it; otherwise it maps the error string to a LinkedAccountError
 * code and reports failedToLogin with 32. cancel() swaps in an empty response.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

class LoginRequest extends BaseEndpoint
{
    public LoginRequest(GBrirotoPrivate briroto, String id, String password, GAccountListener listener)
    {
        _briroto = briroto;
        config = (GConfigPrivate) briroto.getConfig();
        _listener = listener;
        _apiKey = briroto.getApiKey();
        _id = id;
        _password = password;
        _viewerToken = config.getViewerToken();
        _deviceId = config.getDeviceId();

        // The inherited response field and the typed _response4 point to the same object, so what
        // the base class fills is read here with its login fields.
        response = _response4 = new LoginResponse();
    }

    @Override
    public boolean url(StringBuilder base)
    {
        base.append("account/login?api_key=");
        base.append(Helpers.urlEncode(_apiKey));
        base.append("&id=");
        base.append(Helpers.urlEncode(_id));
        base.append("&password=");
        base.append(Helpers.urlEncode(_password));
        base.append("&device=");
        base.append(Helpers.urlEncode(_deviceId));

        // The viewer parameter is sent only when a viewer token is stored.
        if (!Helpers.isEmpty(_viewerToken))
        {
            base.append("&viewer=");
            base.append(Helpers.urlEncode(_viewerToken));
        }

        return true;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public boolean userAgent()
    {
        return true;
    }

    @Override
    public boolean process()
    {
        boolean result;

        if (_response4.status.equals("ok") && !Helpers.isEmpty(_response4.token))
        {
            result = true;

            // Expiration time is moved one minute earlier than reported.
            long expire = _briroto.getTime() + _response4.expiresIn - 60000L;
            _listener.loggedIn(_response4.token, expire);

            // Fetch the configuration again when its label has changed.
            if (!Helpers.safeEquals(config.getLabel(), _response4.label))
            {
                GServerPost post = _briroto.getServerPost();
                // The new config fetch goes through the shared server post rather than being run
                // inline.
                post.invokeEndpoint(new ConfigRequest(_briroto), true);
            }

            // Adopt any debug settings received with the login response.
            if (_response4.fileLevel != null)
            {
                config.setFileLevel(_response4.fileLevel);
            }
            if (_response4.debugLevel != null)
            {
                config.setDebugLevel(_response4.debugLevel);
            }
        }
        else if (_response4.error.equals("access_denied"))
        {
            // An "access_denied" error maps to code 3 and "disabled" below maps to 9.
            _listener.failedToLogin(32, new LinkedAccountError(3, _response4.error, _response4.errorDetail));
            result = false;
        }
        else if (_response4.error.equals("disabled"))
        {
            _listener.failedToLogin(32, new LinkedAccountError(9, _response4.error, _response4.errorDetail));
            result = false;
        }
        else
        {
            // Any other error string maps to code 1, and every failure returns false.
            _listener.failedToLogin(32, new LinkedAccountError(1, _response4.error, _response4.errorDetail));
            result = false;
        }

        return result;
    }

    @Override
    public void cancel()
    {
        // Both references are reset together, so a later process() sees none of the cancelled
        // call's data.
        response = _response4 = new LoginResponse();
    }


    private GBrirotoPrivate   _briroto;
    private GConfigPrivate     config;
    private GAccountListener  _listener;
    private String           _apiKey;
    private String           _id;
    private String           _password;
    private String           _viewerToken;
    private String           _deviceId;
    private LoginResponse    _response4;
}
