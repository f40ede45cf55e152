/*
 * Factory whose static method returns a new MultiTouchService typed as the interface.
 */
package com.brilabex.aura.events.touch;

public abstract class TouchEventServiceHelper implements TouchEventService {
    public static TouchEventService createInstance(){
        return new MultiTouchService();
    }
}
