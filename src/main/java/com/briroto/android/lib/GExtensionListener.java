package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Told when an extension becomes active or inactive.
 */
public interface GExtensionListener extends GCommon
{
    void activated(GExtension extension);

    void deactivated(GExtension extension);
}
