package com.briroto.android.hal;

import android.graphics.drawable.Drawable;

class DrawableImpl implements GDrawablePrivate
{
    private final Drawable _drawable;

    DrawableImpl(Drawable drawable)
    {
        _drawable = drawable;
    }

    public Drawable getDrawable()
    {
        return _drawable;
    }

    public int getWidth()
    {
        return _drawable.getIntrinsicWidth();
    }

    public int getHeight()
    {
        return _drawable.getIntrinsicHeight();
    }
}
