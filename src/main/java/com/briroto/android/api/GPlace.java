package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPersistable;

/**
 * A named location.
 */
public interface GPlace extends GLatLng, GPersistable
{
    String getName();

    GPlace clone();

    boolean isEqual(GCommon other);
}
