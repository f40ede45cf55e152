package com.briroto.android.core;

import com.briroto.android.lib.json.JsonSerializer;

/**
 * Conversions of core values.
 */
public class CoreTools
{
    /**
     * JSON text of the primitive, or null for a null argument.
     */
    public static String primitiveToString(GPrimitive primitive)
    {
        return (null == primitive) ? null : JsonSerializer.toString(primitive);
    }
}
