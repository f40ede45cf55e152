package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GCommon;

/**
 * A captured listener call, replayed later on the Briroto thread.
 */
class QueuedEvent implements GEvent {

    public QueuedEvent(GEventListener listener, int type, int code, GCommon target) {
        _listener = listener;
        _eventType = type;
        _eventSubtype = code;
        _eventTarget = target;
    }

    @Override
    public void send(GBriroto briroto) {
        // Trigger events with provided details.
        _listener.eventsOccurred(briroto, _eventType, _eventSubtype, _eventTarget);
    }

    /**
     * Post an event as a task dispatched to the GBriroto instance's thread.
     */
    public static void postEvent(GBriroto briroto, GEventListener listener, int type, int code, GCommon target) {
        QueuedEvent event = new QueuedEvent(listener, type, code, target);
        // Delivery is deferred and skipped if the instance has stopped by then.
        briroto.getHandler().post(new EventDispatchTask2(briroto, event));
    }

    private GEventListener _listener;
    private int _eventType;
    private int _eventSubtype;
    private GCommon _eventTarget;
}
