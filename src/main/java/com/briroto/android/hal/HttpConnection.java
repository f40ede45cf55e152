package com.briroto.android.hal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GHttpConnection over java.net.HttpURLConnection.
 */
class HttpConnection implements GHttpConnection
{
    private String _url;
    private String _method = "GET";
    private String _data;
    private final Map<String, String> _headers = new LinkedHashMap<String, String>();
    private int _connectTimeout = 30000;
    private int _readTimeout = 30000;
    private volatile HttpURLConnection _connection;
    private int _responseCode;
    private byte[] _response;

    public void setUrl(String url)
    {
        _url = url;
    }

    public String getUrl()
    {
        return _url;
    }

    public void setRequestMethod(String method)
    {
        _method = method;
    }

    public void setRequestHeader(String name, String value)
    {
        _headers.put(name, value);
    }

    public void setRequestData(String data)
    {
        _data = data;
    }

    public void setConnectTimeout(int ms)
    {
        _connectTimeout = ms;
    }

    public void setReadTimeout(int ms)
    {
        _readTimeout = ms;
    }

    public void establish() throws Exception
    {
        _responseCode = 0;
        _response = null;
        HttpURLConnection connection = (HttpURLConnection)new URL(_url).openConnection();
        _connection = connection;
        try {
            connection.setConnectTimeout(_connectTimeout);
            connection.setReadTimeout(_readTimeout);
            connection.setRequestMethod(_method);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : _headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (null != _data) {
                byte[] body = _data.getBytes("UTF-8");
                connection.setDoOutput(true);
                if (!_headers.containsKey("Content-Type")) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = (code >= 400) ? connection.getErrorStream() : connection.getInputStream();
            _response = (null == in) ? new byte[0] : readAll(in);
            _responseCode = code;
        } catch (Exception e) {
            _responseCode = 0;
            throw e;
        }
    }

    public int getResponseCode()
    {
        return _responseCode;
    }

    public String getResponseHeader(String name)
    {
        HttpURLConnection connection = _connection;
        return (null == connection) ? null : connection.getHeaderField(name);
    }

    public int getResponseDataLength()
    {
        return (null == _response) ? 0 : _response.length;
    }

    public byte[] getResponseData()
    {
        return _response;
    }

    public String getResponseDataString()
    {
        if (null == _response) {
            return null;
        }
        try {
            return new String(_response, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public void close()
    {
        HttpURLConnection connection = _connection;
        if (null != connection) {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
