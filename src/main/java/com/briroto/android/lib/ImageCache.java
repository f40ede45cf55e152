package com.briroto.android.lib;

import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;

/**
 * Fetched images by URL; a missing one is fetched by a job (with the access token when it is on
 * the library's server).
 */
class ImageCache implements GImageCache
{
    private final GBrirotoPrivate _briroto;
    private final GMemoryCache _memory = new MemoryCacheImpl(64, 8 * 1024 * 1024);

    public ImageCache(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public void cache(GImagePrivate image, String url)
    {
        if (Helpers.isEmpty(url)) {
            return;
        }
        GDrawablePrivate drawable = (GDrawablePrivate)_memory.get(url);
        if (null != drawable) {
            image.setState(2);
            image.setDrawable(drawable);
            return;
        }
        if (!_briroto.isStarted()) {
            return;
        }
        String token = url.startsWith(_briroto.getBaseUrl()) ? _briroto.getAccessToken() : null;
        _briroto.getJobQueue().addJob(new ImageFetchJob(_briroto, image, url, token));
    }

    public void imageLoaded(GImagePrivate image)
    {
        GDrawablePrivate drawable = (GDrawablePrivate)image.getDrawable();
        if ((null != drawable) && !Helpers.isEmpty(image.getUrl())) {
            _memory.put(image.getUrl(), drawable, Math.max(1, drawable.getWidth() * drawable.getHeight() * 4));
        }
    }
}
