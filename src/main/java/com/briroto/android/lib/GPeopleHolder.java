package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GVector;

/**
 * Receives the people loaded by the content resolver.
 */
interface GPeopleHolder extends GCommon
{
    void setPeople(GVector<GPerson> people);
}
