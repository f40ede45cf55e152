package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.hal.GDrawablePrivate;

/**
 * Image operations used inside the library.
 */
public interface GImagePrivate extends GImage
{
    /**
     * The cache that fetches the image when it is loaded.
     */
    void attachCache(GImageCache cache);

    void setState(int state);

    void setDrawable(GDrawablePrivate drawable);
}
