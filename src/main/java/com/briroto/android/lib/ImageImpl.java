package com.briroto.android.lib;

import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;

/**
 * A picture from a URL, fetched through the image cache it is attached to. Its events come as
 * event type 7.
 */
class ImageImpl extends EventSinkWrapper implements GImagePrivate
{
    private final String _url;
    private GDrawablePrivate _drawable;
    private int _state;
    private GImageCache _cache;

    public ImageImpl(String url, GDrawable drawable)
    {
        super(Helpers.staticString("Image"));
        _url = url;
        _drawable = (GDrawablePrivate)drawable;
        _state = (null == drawable) ? 0 : 2;
    }

    public String getUrl()
    {
        return _url;
    }

    public int getState()
    {
        return _state;
    }

    public GDrawable getDrawable()
    {
        return _drawable;
    }

    /**
     * Starts fetching the image; false when it has no URL or no cache, or is loaded already.
     */
    public boolean load()
    {
        if ((null == _cache) || Helpers.isEmpty(_url) || (2 == _state) || (1 == _state)) {
            return false;
        }
        _cache.cache(this, _url);
        return true;
    }

    public void attachCache(GImageCache cache)
    {
        _cache = cache;
    }

    public void setState(int state)
    {
        _state = state;
    }

    public void setDrawable(GDrawablePrivate drawable)
    {
        _drawable = drawable;
        if (null != _cache) {
            _cache.imageLoaded(this);
        }
    }
}
