/*
 * Counts how many times each key has been retained, storing a Long per key in a hashtable. retain
 * adds one, starting new keys at 1. release subtracts one and removes the key when it reaches
 * zero. keys therefore enumerates only keys with a positive count. addAll and releaseAll apply
 * retain or release to each array element, so duplicates in an array are counted once per
 * occurrence.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GHashtable;

import java.util.Enumeration;

class ReferenceCounter<T> implements GCommon
{
    public ReferenceCounter()
    {
    }

    public void addAll(GArray<T> array)
    {
        int length = array.length();
        for (int ii = 0; ii < length; ++ii) {
            retain(array.at(ii));
        }
    }

    public void releaseAll(GArray<T> array)
    {
        int length = array.length();
        for (int ii = 0; ii < length; ++ii) {
            release(array.at(ii));
        }
    }

    public void clear()
    {
        // Drops every count at once, whatever the balance of earlier retains and releases.
        _ref_counts.clear();
    }

    public int retain(T data)
    {
        // Check if we have already have this key
        Long cur_count = _ref_counts.get(data);
        long new_count;

        // For example, calling retain(x) twice returns 1 and then 2.
        if (cur_count == null) {
            // New key
            new_count = 1;
        } else {
            // Increment existing key
            new_count = cur_count + 1;
        }

        // Update refcount
        _ref_counts.put(data, new_count);

        return (int)new_count;
    }

    public int release(T data)
    {
        // Returns -1 for a key that was never retained or has already been fully released.
        int new_count = -1;
        Long cur_count = _ref_counts.get(data);
        if (cur_count != null) {

            // Decrement existing key count
            long count = cur_count - 1;

            // For example, releasing at count 1 returns 0 and removes the key, so getCount returns
            // 0 and keys no longer lists it.
            if (count == 0) {
                // This key has left the view and should be
                // removed from the hash list
                _ref_counts.remove(data);
            } else {
                // Update count
                _ref_counts.put(data, count);
            }
            new_count = (int)count;
        }

        return new_count;
    }

    public int getCount(T data)
    {
        Long cur_count = _ref_counts.get(data);
        return (cur_count == null) ? (0) : cur_count.intValue();
    }

    public Enumeration<T> keys()
    {
        return _ref_counts.keys();
    }

    private GHashtable<T, Long> _ref_counts = new GHashtable<T, Long>();
}
