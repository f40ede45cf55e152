package com.briroto.android.hal;

import com.briroto.android.core.GArray;

import java.util.Vector;

/**
 * Growable array used throughout the library.
 */
public class GVector<T> extends Vector<T> implements GArray<T>
{
    public GVector()
    {
        super();
    }

    public GVector(int capacity)
    {
        super(Math.max(capacity, 1));
    }

    public int length()
    {
        return size();
    }

    public T at(int index)
    {
        return elementAt(index);
    }

    @SuppressWarnings("unchecked")
    public synchronized GVector<T> clone()
    {
        return (GVector<T>)super.clone();
    }
}
