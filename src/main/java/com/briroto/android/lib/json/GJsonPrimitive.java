package com.briroto.android.lib.json;

import com.briroto.android.core.GCommon;

/**
 * A scalar read by the parser: string (type 1), integer (2), decimal (3), boolean (4) or
 * null (5).
 */
public interface GJsonPrimitive extends GCommon
{
    int getType();

    /**
     * The value as text (null for JSON null). Identifiers pass intern=true and come back as
     * shared string instances.
     */
    String getString(boolean intern);

    /**
     * Like getString, always returning a string the caller may keep.
     */
    String ownString(boolean intern);

    long getLong();

    double getDouble();

    boolean getBool();
}
