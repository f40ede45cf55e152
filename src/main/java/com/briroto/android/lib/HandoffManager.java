package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;

class HandoffManager implements GHandoffManager
{
    private GHandoffProvider _provider;

    public GHandoffProvider getHandoffProvider()
    {
        return _provider;
    }

    public void setHandoffProvider(GHandoffProvider provider)
    {
        _provider = provider;
    }
}
