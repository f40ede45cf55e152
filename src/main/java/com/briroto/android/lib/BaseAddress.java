package com.briroto.android.lib;

/**
 * Subclasses fill address, normalizedAddress and label directly. The getters only return them.
 */
abstract class BaseAddress extends AddressHolder
{
    public String getAddress()
    {
        return address;
    }

    public String getNormalizedAddress()
    {
        return normalizedAddress;
    }

    // Actual address
    protected String address;

    // Normalized version of address
    protected String normalizedAddress;

    // Address label
    protected String label;
}
