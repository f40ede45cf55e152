package com.briroto.android.hal;

import com.briroto.android.core.GMap;

import java.util.Hashtable;

/**
 * Thread-safe keyed table.
 */
public class GHashtable<K, V> extends Hashtable<K, V> implements GMap<K, V>
{
    public GHashtable()
    {
        super();
    }
}
