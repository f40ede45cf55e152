package com.briroto.android.lib;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used cache bounded by item count and total size.
 */
class MemoryCacheImpl implements GMemoryCache
{
    private static class Entry
    {
        final Object value;
        final int size;

        Entry(Object value, int size)
        {
            this.value = value;
            this.size = size;
        }
    }

    private final int _maxItems;
    private final int _maxSize;
    private final LinkedHashMap<String, Entry> _entries = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    private int _size;

    public MemoryCacheImpl(int maxItems, int maxSize)
    {
        _maxItems = maxItems;
        _maxSize = maxSize;
    }

    public synchronized Object get(String key)
    {
        Entry entry = _entries.get(key);
        return (null == entry) ? null : entry.value;
    }

    public synchronized void put(String key, Object value, int size)
    {
        remove(key);
        _entries.put(key, new Entry(value, size));
        _size += size;
        Iterator<Map.Entry<String, Entry>> it = _entries.entrySet().iterator();
        while (((_entries.size() > _maxItems) || (_size > _maxSize)) && it.hasNext()) {
            Map.Entry<String, Entry> oldest = it.next();
            if (oldest.getKey().equals(key)) {
                break;
            }
            _size -= oldest.getValue().size;
            it.remove();
        }
    }

    public synchronized void remove(String key)
    {
        Entry entry = _entries.remove(key);
        if (null != entry) {
            _size -= entry.size;
        }
    }

    public synchronized void clear()
    {
        _entries.clear();
        _size = 0;
    }

}
