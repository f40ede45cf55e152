package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPersistable;

/**
 * A location that can be stored.
 */
public interface GLocationPrivate extends GLocation, GPersistable
{
}
