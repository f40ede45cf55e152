package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Told the device's most likely activity: 0 unknown, 1 in vehicle, 2 on bicycle, 3 on foot,
 * 4 still, 5 tilting.
 */
public interface GActivityListener extends GCommon
{
    void activityRecognized(int activity, int confidence);
}
