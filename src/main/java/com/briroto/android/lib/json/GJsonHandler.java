package com.briroto.android.lib.json;

import com.briroto.android.core.GCommon;

/**
 * Receives the events of a streaming JSON parse. The level counts the open objects and arrays,
 * so the members of the top-level object come at level 1. Returning false stops the parse.
 */
public interface GJsonHandler extends GCommon
{
    boolean startObject(int level);

    boolean endObject(int level);

    boolean startArray(int level);

    boolean endArray(int level);

    boolean startPair(int level, String key);

    boolean endPair(int level);

    boolean primitive(int level, GJsonPrimitive value);
}
