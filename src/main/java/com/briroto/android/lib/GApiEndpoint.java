package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.lib.json.GJsonHandler;
import com.briroto.android.lib.json.GJsonHandlerStack;

/**
 * One call of the server's JSON API.
 */
interface GApiEndpoint extends GCommon
{
    /**
     * Appends the path and query; true when a query string was started.
     */
    boolean url(StringBuilder url);

    boolean userAgent();

    /**
     * Body to send, or null.
     */
    String post();

    int methodType();

    GJsonHandler getHandler(GJsonHandlerStack stack);

    /**
     * Handles the parsed reply; true on success.
     */
    boolean process();

    /**
     * Drops what was parsed so the call can be made again.
     */
    void cancel();

    boolean shouldRetry(boolean immediate, int sequence);

    /**
     * How to treat this call when the given one is already queued: 0 add both, 3 drop this one,
     * 4 replace the queued one.
     */
    int shouldAdd(GApiEndpoint endpoint);

    long getTime();

    String getResult();

    void setCode(long code);

    long getCode();

    String getError();

    String getErrorDetail();
}
