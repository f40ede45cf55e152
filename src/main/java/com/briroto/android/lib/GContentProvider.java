package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GVector;

/**
 * A source of people for the content resolver.
 */
interface GContentProvider extends GCommon
{
    GVector<GPerson> loadPeople();
}
