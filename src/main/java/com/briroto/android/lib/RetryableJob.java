package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonParser;

/**
 * Runs one server call: builds its URL on the server post's base, sends the body with the access
 * token, parses the JSON reply into the call's handler and lets the call process it. Calls that
 * got no reply are retried with back-off for as long as the call allows.
 */
class RetryableJob extends HttpJob
{
    protected final GBrirotoPrivate _briroto;
    protected final GApiEndpoint _endpoint;
    private volatile boolean _parsed;
    private boolean _gaveUp;

    public RetryableJob(GBrirotoPrivate briroto, GApiEndpoint endpoint)
    {
        _briroto = briroto;
        _endpoint = endpoint;
        _readResponseForFailedCall = true;
    }

    public GApiEndpoint getEndpoint()
    {
        return _endpoint;
    }

    @Override
    public void onProcess()
    {
        _parsed = false;
        if (!_endpoint.shouldRetry(0 == _failures, _failures)) {
            abort();
            return;
        }
        super.onProcess();
    }

    @Override
    public void onPreProcess()
    {
        GServerPost post = _briroto.getServerPost();
        _httpConnection.setUrl(BaseEndpoint.buildUrl(post.isSslEnabled(), post.getBaseUrl(), _endpoint));
        String body = _endpoint.post();
        _httpConnection.setRequestMethod(httpMethodEnumToString(pickMethod(_endpoint.methodType(), body)));
        if (null != body) {
            _httpConnection.setRequestData(body);
        }
        _httpConnection.setRequestHeader(Helpers.staticString("Accept"), Helpers.staticString("application/json"));
        if (_endpoint.userAgent()) {
            _httpConnection.setRequestHeader(Helpers.staticString("User-Agent"), post.getUserAgent());
        } else {
            setAuthorization(post.getAccessToken());
        }
    }

    @Override
    public boolean checkResponse(int code, int length)
    {
        return (200 == code) && (0 != length);
    }

    /**
     * Parses any JSON reply, error replies included, into a fresh handler of the call.
     */
    @Override
    public void onProcessResponse()
    {
        String body = _httpConnection.getResponseDataString();
        if (Helpers.isEmpty(body)) {
            return;
        }
        _endpoint.cancel();
        JsonParser parser = new JsonParser();
        parser.pushHandler(_endpoint.getHandler(parser));
        _parsed = parser.parse(body);
        if (!_parsed) {
            Debug.dumpPackets(body);
        }
    }

    @Override
    public int getRetryInterval(int failures)
    {
        int interval = _endpoint.shouldRetry(false, failures) ? super.getRetryInterval(failures) : STOP;
        _gaveUp = (STOP == interval);
        return interval;
    }

    @Override
    public void onComplete()
    {
        ServerPostImpl post = (ServerPostImpl)_briroto.getServerPost();
        if (_parsed) {
            // The server answered, so there is nothing to retry.
            _success = true;
            super.onComplete();
            long time = _endpoint.getTime();
            if (0 != time) {
                _briroto.getCorrectedTime().setServerTime(time);
            }
            _endpoint.setCode(_responseCode);
            boolean rejected = (401 == _responseCode) && !(_endpoint instanceof LoginRequest);
            boolean ok = !rejected && _endpoint.process();
            post.endpointFinished(this, ok, _responseCode);
        } else {
            _gaveUp = false;
            super.onComplete();
            post.endpointFailed(this, _gaveUp || (null == _handler));
            if (_gaveUp || (null == _handler)) {
                // No more attempts: the call handles having no answer.
                _endpoint.cancel();
                _endpoint.process();
            }
        }
    }

    @Override
    public void onAbort()
    {
        super.onAbort();
        if (_endpoint instanceof DiagnosticsBatch) {
            ((DiagnosticsBatch)_endpoint).aborted();
        }
        ServerPostImpl post = (ServerPostImpl)_briroto.getServerPost();
        if (null != post) {
            post.endpointFailed(this, true);
        }
    }
}
