package com.briroto.android.api;

import com.briroto.android.core.GCommon;

/**
 * Outcome of an API call that is reported as text.
 */
public interface GApiStatus extends GCommon
{
    String getMessage();
}
