package com.briroto.android.core;

/**
 * An ordered list whose ends can be read directly.
 */
public interface GList<T> extends GArray<T>
{
    T getFirst();

    T getLast();

    boolean isEmpty();
}
