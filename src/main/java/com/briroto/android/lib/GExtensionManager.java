package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * Holds the extensions and starts them with the library.
 */
public interface GExtensionManager extends GCommon
{
    GArray<GExtension> getExtensions();

    void add(GExtension extension);

    void enable(GExtension extension, boolean enable);

    void start(GBriroto briroto);

    void stop();

    void setActive(boolean active);

    void setBrand(String brand);
}
