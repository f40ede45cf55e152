package com.briroto.android.core;

import com.briroto.android.lib.Primitive;

/**
 * Builds the core value objects.
 */
public class CoreFactory
{
    /**
     * An empty array (1) or object (2); any other type gives a null primitive.
     */
    public static GPrimitive createPrimitive(int type)
    {
        return new Primitive(type);
    }

    public static GPrimitive createPrimitive(long value)
    {
        return new Primitive(value);
    }

    public static GPrimitive createPrimitive(double value)
    {
        return new Primitive(value);
    }

    public static GPrimitive createPrimitive(boolean value)
    {
        return new Primitive(value);
    }

    public static GPrimitive createPrimitive(String value)
    {
        return new Primitive(value);
    }

    public static String createString(String value)
    {
        return value;
    }

    public static StringBuilder createStringBuilder(int capacity)
    {
        return new StringBuilder(capacity);
    }
}
