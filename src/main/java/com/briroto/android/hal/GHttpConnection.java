package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * One HTTP request and its response. Set the request up, call establish(), then read the
 * response.
 */
public interface GHttpConnection extends GCommon
{
    void setUrl(String url);

    String getUrl();

    /**
     * "GET", "POST", "PUT" or "DELETE".
     */
    void setRequestMethod(String method);

    void setRequestHeader(String name, String value);

    void setRequestData(String data);

    void setConnectTimeout(int ms);

    void setReadTimeout(int ms);

    /**
     * Sends the request and reads the whole response; a failure leaves response code 0.
     */
    void establish() throws Exception;

    int getResponseCode();

    String getResponseHeader(String name);

    int getResponseDataLength();

    byte[] getResponseData();

    String getResponseDataString();

    /**
     * Drops the connection; a blocked establish() returns.
     */
    void close();
}
