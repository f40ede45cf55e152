package com.briroto.android.core;

/**
 * A named store that keeps one primitive between runs.
 */
public interface GStorageUnit extends GCommon
{
    boolean exists();

    GPrimitive load();

    void save(GPrimitive data);

    void stop();
}
