package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;

/**
 * Base of the handoff providers; a provider is used only while enabled.
 */
abstract class HandoffProvider implements GHandoffProvider
{
    private boolean _enabled = true;

    public abstract String getProvider();

    public abstract String getProviderId();

    public boolean isEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }
}
