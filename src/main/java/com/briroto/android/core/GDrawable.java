package com.briroto.android.core;

/**
 * A picture the platform can draw.
 */
public interface GDrawable extends GCommon
{
    int getWidth();

    int getHeight();
}
