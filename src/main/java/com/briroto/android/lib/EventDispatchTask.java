/*
 * Captures one event's sink, source, type, flags and object when it is built, so delivery can run
 * later as a Runnable; run passes the stored values unchanged to the sink's eventsOccurred.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;

/**
 * Dispatches events to all registered listeners.
 */
class EventDispatchTask implements Runnable
{
    public EventDispatchTask(GEventSink eventSink, GBriroto briroto, int eventType, int eventFlags, Object eventObject)
    {
        _eventSink = eventSink;
        _briroto = briroto;
        _eventType = eventType;
        _eventFlags = eventFlags;
        _eventObject = eventObject;
    }

    public void run()
    {
        _eventSink.eventsOccurred(_briroto, _eventType, _eventFlags, _eventObject);
    }

    private GEventSink _eventSink;
    private GBriroto _briroto;
    private int _eventType;
    private int _eventFlags;
    private Object _eventObject;
}
