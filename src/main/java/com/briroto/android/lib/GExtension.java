package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GCommon;

/**
 * A plug-in that can take over the brand of sent invites while it is active.
 */
public interface GExtension extends GCommon
{
    String getName();

    String getBrand();

    void start(GBriroto briroto, GExtensionListener listener);

    void stop();

    void setActive(boolean active);
}
