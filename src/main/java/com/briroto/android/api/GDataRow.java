package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * One ticket property: when it was set, by which partner, its name and value.
 */
public interface GDataRow extends GCommon
{
    long getTime();

    long getPartnerId();

    String getName();

    GPrimitive getValue();
}
