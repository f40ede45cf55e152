package com.briroto.android.hal;

import com.briroto.android.core.GList;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * Linked list with cheap removal at the front, used for location tracks.
 */
public class GLinkedList<T> extends LinkedList<T> implements GList<T>
{
    public GLinkedList()
    {
        super();
    }

    public int length()
    {
        return size();
    }

    public T at(int index)
    {
        return get(index);
    }

    public Enumeration<T> elements()
    {
        return Collections.enumeration(this);
    }

    @SuppressWarnings("unchecked")
    public GLinkedList<T> clone()
    {
        return (GLinkedList<T>)super.clone();
    }
}
