package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;

import java.util.Enumeration;

/**
 * Listener list and context table that the library's event sinks delegate to. Events raised off
 * the library's thread are posted to it; listeners added or removed while events are being
 * delivered take effect once the delivery is over.
 */
class CommonSink
{
    private static final int ACTION_ADD = 1;
    private static final int ACTION_REMOVE = 2;

    private final String _name;
    private final GVector<GEventListener> _listeners = new GVector<GEventListener>();
    private final GVector<ListenerAction> _pending = new GVector<ListenerAction>();
    private final GHashtable<Long, Object> _contexts = new GHashtable<Long, Object>();
    private int _dispatching;

    public CommonSink(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public boolean addListener(GEventListener listener)
    {
        if (null == listener) {
            return false;
        }
        if (_dispatching > 0) {
            boolean present = _listeners.contains(listener);
            _pending.addElement(new ListenerAction(listener, ACTION_ADD));
            return !present;
        }
        if (_listeners.contains(listener)) {
            return false;
        }
        _listeners.addElement(listener);
        return true;
    }

    public boolean removeListener(GEventListener listener)
    {
        if (_dispatching > 0) {
            boolean present = _listeners.contains(listener);
            _pending.addElement(new ListenerAction(listener, ACTION_REMOVE));
            return present;
        }
        return _listeners.removeElement(listener);
    }

    public void removeAllListeners()
    {
        if (_dispatching > 0) {
            for (GEventListener listener : _listeners) {
                _pending.addElement(new ListenerAction(listener, ACTION_REMOVE));
            }
            return;
        }
        _listeners.removeAllElements();
    }

    public GArray<GEventListener> getListeners()
    {
        return _listeners.clone();
    }

    /**
     * Delivers the event to the listeners. When called off the library's thread, the delivery
     * is posted to it through the source sink.
     */
    public void eventsOccurred(GEventSink source, GBriroto briroto, int eventType, int events, Object subject)
    {
        if ((null != briroto) && (null != source) && (null != briroto.getHandler()) && !briroto.getHandler().isMainThread()) {
            briroto.getHandler().post(new EventDispatchTask(source, briroto, eventType, events, subject));
            return;
        }
        eventsOccurred(briroto, eventType, events, subject);
    }

    /**
     * Delivers the event to the listeners now.
     */
    public void eventsOccurred(GBriroto briroto, int eventType, int events, Object subject)
    {
        GVector<GEventListener> listeners = _listeners.clone();
        ++_dispatching;
        try {
            for (GEventListener listener : listeners) {
                listener.eventsOccurred(briroto, eventType, events, subject);
            }
        } finally {
            --_dispatching;
            if (0 == _dispatching) {
                applyPending();
            }
        }
    }

    private void applyPending()
    {
        while (!_pending.isEmpty()) {
            ListenerAction action = _pending.elementAt(0);
            _pending.removeElementAt(0);
            if (ACTION_ADD == action.getAction()) {
                if (!_listeners.contains(action.getListener())) {
                    _listeners.addElement(action.getListener());
                }
            } else {
                _listeners.removeElement(action.getListener());
            }
        }
    }

    public boolean hasContext(long key)
    {
        return _contexts.containsKey(key);
    }

    public void associateContext(long key, Object context)
    {
        if (null == context) {
            _contexts.remove(key);
        } else {
            _contexts.put(key, context);
        }
    }

    public Object getContext(long key)
    {
        return _contexts.get(key);
    }

    public void clearContext(long key)
    {
        _contexts.remove(key);
    }

    public Enumeration<Long> getContextKeys()
    {
        return _contexts.keys();
    }

    public void deriveContext(GEventSink sink)
    {
        if (null == sink) {
            return;
        }
        Enumeration<Long> keys = sink.getContextKeys();
        while (keys.hasMoreElements()) {
            long key = keys.nextElement();
            if (!_contexts.containsKey(key)) {
                _contexts.put(key, sink.getContext(key));
            }
        }
    }
}
