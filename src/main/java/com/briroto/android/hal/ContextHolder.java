package com.briroto.android.hal;

import android.content.Context;

class ContextHolder implements GContextHolder
{
    private final Context _context;

    ContextHolder(Context context)
    {
        _context = context;
    }

    public Context getContext()
    {
        return _context;
    }
}
