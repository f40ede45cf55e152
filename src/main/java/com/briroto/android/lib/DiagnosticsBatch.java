package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Sends several calls in one request to "batch": [{"method", "url", "body"}, ...]. Used for the
 * diagnostics of several tickets; the listener is told how it ended.
 */
class DiagnosticsBatch extends BaseEndpoint
{
    private final DiagnosticsListener _listener;
    private final GVector<GApiEndpoint> _entries;
    private String _post;
    private ServerResponse _response;

    public DiagnosticsBatch(GBrirotoPrivate briroto, DiagnosticsListener listener, GVector<GApiEndpoint> entries)
    {
        _listener = listener;
        _entries = entries;
        _response = new ServerResponse();
        response = _response;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("batch");
        return false;
    }

    @Override
    public int methodType()
    {
        return METHOD_POST;
    }

    @Override
    public String post()
    {
        if (null == _post) {
            GPrimitive calls = new Primitive(1);
            for (GApiEndpoint entry : _entries) {
                GPrimitive call = new Primitive(2);
                String body = entry.post();
                call.put(Helpers.staticString("method"), HttpJob.httpMethodEnumToString(HttpJob.pickMethod(entry.methodType(), body)));
                StringBuilder url = new StringBuilder(64);
                entry.url(url);
                call.put(Helpers.staticString("url"), url.toString());
                if (null != body) {
                    call.put(Helpers.staticString("body"), JsonSerializer.toPrimitive(body));
                }
                calls.put(call);
            }
            _post = JsonSerializer.toString(calls);
        }
        return _post;
    }

    /**
     * Sending stops for good once diagnostics are switched off.
     */
    @Override
    public boolean shouldRetry(boolean immediate, int sequence)
    {
        return DiagnosticsSwitch.isEnabled();
    }

    @Override
    public boolean process()
    {
        if (_response.result.equals("ok")) {
            for (GApiEndpoint entry : _entries) {
                entry.process();
            }
            _listener.onSendFinished(this);
            return true;
        }
        _listener.onSendAborted(this);
        return false;
    }

    /**
     * The job gave up on the batch.
     */
    public void aborted()
    {
        _listener.onSendAborted(this);
    }

    @Override
    public void cancel()
    {
        _response = new ServerResponse();
        response = _response;
    }
}
