package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Something that has an address and a normalized form of it for matching.
 */
abstract class AddressHolder implements GCommon
{
    public abstract String getAddress();

    public abstract String getNormalizedAddress();
}
