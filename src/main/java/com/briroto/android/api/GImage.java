package com.briroto.android.api;

import com.briroto.android.core.GDrawable;

/**
 * A picture loaded from a URL: state 0 none, 1 loading, 2 loaded, 3 failed.
 */
public interface GImage extends GEventSink
{
    String getUrl();

    int getState();

    GDrawable getDrawable();

    boolean load();
}
