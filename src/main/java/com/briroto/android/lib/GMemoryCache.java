package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Least-recently-used store of objects by key, bounded by count and total size.
 */
public interface GMemoryCache extends GCommon
{
    Object get(String key);

    void put(String key, Object value, int size);

    void remove(String key);

    void clear();

}
