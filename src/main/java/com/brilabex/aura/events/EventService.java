/*
 * Combines a key event service and a touch event service, each created by its helper's factory.
 * Both interfaces declare no methods, so an instance only holds the two. The private no-argument
 * constructor makes callers supply a context.
 */
package com.brilabex.aura.events;

import android.content.Context;

import com.brilabex.aura.events.key.KeyEventService;
import com.brilabex.aura.events.key.KeyEventServiceHelper;
import com.brilabex.aura.events.touch.TouchEventService;
import com.brilabex.aura.events.touch.TouchEventServiceHelper;

public class EventService implements KeyEventService, TouchEventService{

    private KeyEventService mKeyEventService;
    private TouchEventService mTouchEventService;

    private EventService() {
    }

    public EventService(Context context){
        mKeyEventService = KeyEventServiceHelper.createInstance(context);
        mTouchEventService = TouchEventServiceHelper.createInstance();
    }
}
