package com.briroto.android.api;

import com.briroto.android.core.GCommon;

/**
 * A service tickets can be handed to, which then carries on sharing.
 */
public interface GHandoffProvider extends GCommon
{
    String getProvider();

    String getProviderId();

    boolean isEnabled();
}
