/*
 * Touch service with an ignore flag and static X and Y scale factors that start at 1.
 */
package com.brilabex.aura.events.touch;

public class SingleTouchService implements TouchEventService {
    private boolean mWasIgnore = false;
    public static float mTouchScaleX = 1;
    public static float mTouchScaleY = 1;
}
