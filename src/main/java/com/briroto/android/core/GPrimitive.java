package com.briroto.android.core;

import java.util.Enumeration;

/**
 * A JSON-like value: an array (type 1), object (2), double (4), long (8), boolean (16),
 * string (32) or null (64).
 */
public interface GPrimitive extends GCommon
{
    int type();

    int size();

    boolean isEqual(GCommon other);

    GPrimitive clone();

    // Values of simple primitives
    long getLong();

    double getDouble();

    boolean getBool();

    String getString();

    // Object members
    boolean hasKey(String key);

    GPrimitive get(String key);

    long getLong(String key);

    double getDouble(String key);

    boolean getBool(String key);

    String getString(String key);

    Enumeration<String> getKeys();

    void put(String key, GPrimitive value);

    void put(String key, String value);

    void put(String key, long value);

    void put(String key, double value);

    void put(String key, boolean value);

    void remove(String key);

    // Array elements
    GPrimitive get(int index);

    long getLong(int index);

    double getDouble(int index);

    String getString(int index);

    GArray<GPrimitive> getArray();

    void put(GPrimitive value);

    void put(String value);

    void put(long value);

    void remove(int index);
}
