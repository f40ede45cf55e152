/*
 * Touch service extending the single-touch one with a transient counter that starts at zero.
 */
package com.brilabex.aura.events.touch;

public class MultiTouchService extends SingleTouchService implements TouchEventService {
    private  transient int mMultiCount = 0;
}
