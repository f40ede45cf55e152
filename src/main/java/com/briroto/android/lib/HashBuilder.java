package com.briroto.android.lib;

/**
 * Combines values into a hash code.
 */
class HashBuilder
{
    private int _hash = 17;

    public HashBuilder append(int value)
    {
        _hash = _hash * 37 + value;
        return this;
    }

    public int toHashCode()
    {
        return _hash;
    }
}
