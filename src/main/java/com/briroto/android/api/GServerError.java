package com.briroto.android.api;

import com.briroto.android.core.GCommon;

/**
 * An error reported by the server: a library code plus the server's error and detail text.
 */
public interface GServerError extends GCommon
{
    int getType();

    String getError();

    String getErrorDetail();
}
