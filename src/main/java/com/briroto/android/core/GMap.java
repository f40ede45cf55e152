package com.briroto.android.core;

import java.util.Enumeration;

/**
 * Read access to a keyed table.
 */
public interface GMap<K, V> extends GCommon
{
    V get(Object key);

    Enumeration<K> keys();

    int size();
}
