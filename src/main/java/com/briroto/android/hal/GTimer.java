package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Runs a task repeatedly at a fixed period until stopped.
 */
public interface GTimer extends GCommon
{
    void start();

    void stop();
}
