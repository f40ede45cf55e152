package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Normalizes server URLs used as keys of stored accounts and settings.
 */
class UrlParser
{
    /**
     * The URL without white space, scheme and trailing '/'; null when nothing is left.
     */
    public static String cleanupBaseUrl(String url)
    {
        if (null == url) {
            return null;
        }
        String text = url.trim();
        int scheme = text.indexOf("://");
        if (scheme >= 0) {
            text = text.substring(scheme + 3);
        }
        while (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        return Helpers.isEmpty(text) ? null : text;
    }

    /**
     * The key form of a base URL: cleaned up and lower-cased ("" for none).
     */
    public static String prepareBaseUrlConfig(String url)
    {
        String text = cleanupBaseUrl(url);
        return (null == text) ? Helpers.emptyString() : text.toLowerCase();
    }
}
