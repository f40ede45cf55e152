package com.briroto.android.lib;

/**
 * Fixed settings of the build. The server's base URL is a setting: the system property
 * "briroto.base_url" (scheme and host, e.g. "http://127.0.0.1:8080") when it is set, the
 * service's own server otherwise.
 */
class StaticConfig
{
    public static final String BUILD_NAME = "android";

    private static final String DEFAULT_BASE_URL = "https://api.briroto.com";

    public static String HTTP()
    {
        return "http://";
    }

    public static String HTTPS()
    {
        return "https://";
    }

    /**
     * The server's base URL with its scheme, without a trailing '/'.
     */
    public static String BASE_URL()
    {
        String url = System.getProperty("briroto.base_url");
        if ((null == url) || (0 == url.trim().length())) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Scheme of the base URL: HTTP() or HTTPS().
     */
    public static String SCHEME()
    {
        return BASE_URL().startsWith(HTTP()) ? HTTP() : HTTPS();
    }

    /**
     * The base URL without its scheme.
     */
    public static String HOST()
    {
        String url = BASE_URL();
        int scheme = url.indexOf("://");
        return (scheme < 0) ? url : url.substring(scheme + 3);
    }

    /**
     * Where logs are uploaded unless the server's config names another place.
     */
    public static String LOG_URL()
    {
        return BASE_URL() + "/logs/upload";
    }
}
