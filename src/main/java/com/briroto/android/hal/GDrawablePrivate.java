package com.briroto.android.hal;

import android.graphics.drawable.Drawable;

import com.briroto.android.core.GDrawable;

/**
 * A GDrawable backed by an Android drawable.
 */
public interface GDrawablePrivate extends GDrawable
{
    Drawable getDrawable();
}
