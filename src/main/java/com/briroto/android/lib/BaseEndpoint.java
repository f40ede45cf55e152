/*
 * Supplies shared defaults for API endpoints: a GET request with no body, no User-Agent header and
 * retries always allowed. Result, error, error detail and time are read from the handler that
 * subclasses store in the response field. Static helpers build a request URL from scheme, host
 * name and the endpoint's own path, and add a warnings parameter at low debug levels. Because
 * getHandler and every getter dereference response, a subclass must assign it before any of them
 * is called.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandler;
import com.briroto.android.lib.json.GJsonHandlerStack;

abstract class BaseEndpoint implements GApiEndpoint
{
    /**
     * Request method codes returned by methodType; POST is 2 and PUT is 3, so the declaration
     * order is not the numeric order.
     */
    public static final int METHOD_GET                  = 1;
    public static final int METHOD_PUT                  = 3;
    public static final int METHOD_POST                 = 2;
    public static final int METHOD_DELETE               = 4;
    public static final int METHOD_PATCH                = 5;

    public static final int LIMIT_LARGE                 = 1000000;
    public static final int LIMIT_SMALL                 = 100;

    public static final int BUFFER_SIZE_BYTES           = 8;
    public static final int MAX_POSITIVE_MASK           = 0x0fffffff;

    /**
     * Handler that parses the reply; subclasses assign it, and cancel implementations replace it
     * with a fresh one.
     */
    public BasicJsonHandler response;
    public long code;

    /** Builds the URL using the supplied arguments */
    public static String buildUrl(boolean secure, String name, GApiEndpoint endpoint)
    {
        StringBuilder url = new StringBuilder(256);
        appendUrl(url, secure, name, endpoint);
        return url.toString();
    }

    /** Appends the URL using the supplied arguments */
    public static boolean appendUrl(StringBuilder url, boolean secure, String name, GApiEndpoint endpoint)
    {
        // With a null name only the endpoint's path is appended, giving a relative URL.
        if (name != null)
        {
            url.append(secure ? StaticConfig.HTTPS() : StaticConfig.HTTP());
            url.append(name);
        }
        boolean hasParams = endpoint.url(url);
        int level = Debug.getLevel();
        // At debug level 2 or lower the server is asked for warnings, and the separator depends on
        // whether endpoint.url already began a query: "tickets/x/expire" becomes
        // "tickets/x/expire?warnings=true".
        if (level <= 2)
        {
            url.append(hasParams ? '&' : '?');
            url.append("warnings=true");
            hasParams = true;
        }
        // True means the URL now has a query string, so further parameters must start with '&'.
        return hasParams;
    }

    /**
     * {@inheritDoc}
     */
    public boolean userAgent()
    {
        return false;   // Most requests don't have User-Agent header
    }

    /**
     * {@inheritDoc}
     */
    public String post()
    {
        // Most requests don't send content
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int methodType()
    {
        return METHOD_GET;
    }

    /**
     * {@inheritDoc}
     */
    public GJsonHandler getHandler(GJsonHandlerStack stack)
    {
        // The handler gets the stack so it can pop itself when its top-level object ends.
        response.handlerStack = stack;
        return response;
    }

    /**
     * {@inheritDoc}
     */
    public boolean shouldRetry(boolean reset, int status)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int shouldAdd(GApiEndpoint endpoint)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public long getTime()
    {
        return response._time;
    }

    /**
     * {@inheritDoc}
     */
    public String getResult()
    {
        return response.result;
    }

    /**
     * {@inheritDoc}
     */
    public void setCode(long code)
    {
        this.code = code;
    }

    /**
     * {@inheritDoc}
     */
    public long getCode()
    {
        return code;
    }

    /**
     * {@inheritDoc}
     */
    public String getError()
    {
        return response.error;
    }

    /**
     * {@inheritDoc}
     */
    public String getErrorDetail()
    {
        return response.errorDetail;
    }
}
