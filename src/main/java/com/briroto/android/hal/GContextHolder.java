package com.briroto.android.hal;

import android.content.Context;

import com.briroto.android.core.GCommon;

/**
 * Gives library objects the application context without tying them to an activity.
 */
public interface GContextHolder extends GCommon
{
    Context getContext();
}
