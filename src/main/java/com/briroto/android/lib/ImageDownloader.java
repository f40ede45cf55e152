package com.briroto.android.lib;

import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.GHttpConnection;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

/**
 * Prepares image requests and decodes their replies.
 */
class ImageDownloader
{
    /**
     * @param header an extra "Name: value" header, or null
     */
    public static void prepareRequest(GHttpConnection connection, String url, String accessToken, String header)
    {
        connection.setUrl(url);
        connection.setRequestMethod(Helpers.staticString("GET"));
        HttpJob.setAuthorization(connection, accessToken);
        if (!Helpers.isEmpty(header)) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                connection.setRequestHeader(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        }
    }

    /**
     * The image of the reply, or null when it is no image.
     */
    public static GDrawablePrivate decodeDrawable(GHttpConnection connection)
    {
        return HalFactory.createDrawable(connection.getResponseData());
    }
}
