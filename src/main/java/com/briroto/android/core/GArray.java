package com.briroto.android.core;

import java.util.Enumeration;

/**
 * Read access to an ordered list.
 */
public interface GArray<T> extends GCommon
{
    int length();

    T at(int index);

    Enumeration<T> elements();

    GArray<T> clone();
}
