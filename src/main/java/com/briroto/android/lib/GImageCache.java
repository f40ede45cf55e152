package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Keeps fetched images by URL and fetches missing ones.
 */
public interface GImageCache extends GCommon
{
    /**
     * Fills the image from the cache, or fetches it from the URL.
     */
    void cache(GImagePrivate image, String url);

    /**
     * Called by a finished fetch.
     */
    void imageLoaded(GImagePrivate image);
}
