/*
 * Implements GEventSink by forwarding every call to one private CommonSink that the constructor
 * creates, named either from Helpers.staticString("Event") or by the caller. Listener management
 * and the keyed context store (has, associate, get, clear, enumerate keys, deriveContext) pass
 * straight through and return the inner sink's results unchanged. eventsOccurred is the one method
 * that adds anything: when a source object is given it also hands the inner sink
 * Helpers.wrapThis(this), so the dispatch carries this wrapper alongside the source.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

class EventSinkWrapper implements GEventSink
{
//---CONSTRUCTORS---------------------------------------------------------------------------------
    /**
     * Constructor for EventSinkWrapper object.
     */
    public EventSinkWrapper()
    {
        // Both constructors assign _sink with a newly built CommonSink, so every forwarding method
        // below can use it without a null check.
        _sink = new CommonSink(Helpers.staticString("Event"));
    }

    /**
     * Constructor for EventSinkWrapper object.
     */
    public EventSinkWrapper(String name)
    {
        _sink = new CommonSink(name);
    }

//---PUBLIC---------------------------------------------------------------------------------------
    /**
     * @see com.briroto.android.api.GEventSink#addListener(GEventListener)
     */
    @Override
    public boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }

    /**
     * @see com.briroto.android.api.GEventSink#removeListener(GEventListener)
     */
    @Override
    public boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    /**
     * @see com.briroto.android.api.GEventSink#getListeners()
     */
    @Override
    public GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }

    /**
     * @see com.briroto.android.api.GEventSink#eventsOccurred(GBriroto, int, int, Object)
     */
    @Override
    public void eventsOccurred(GBriroto obj, int code, int type, Object extra)
    {
        // A non-null source selects the five-argument overload, which receives the wrapped
        // reference to this wrapper ahead of the original arguments.
        if (obj != null)
        {
            _sink.eventsOccurred(Helpers.wrapThis(this), obj, code, type, extra);
        }
        else
        {
            // With no source object there is nothing to pair the wrapper with, so the
            // four-argument overload gets the arguments exactly as received, null included.
            _sink.eventsOccurred(obj, code, type, extra);
        }
    }

    /**
     * @see com.briroto.android.api.GEventSink#hasContext(long)
     */
    @Override
    public boolean hasContext(long key)
    {
        return _sink.hasContext(key);
    }

    /**
     * @see com.briroto.android.api.GEventSink#associateContext(long, Object)
     */
    @Override
    public void associateContext(long key, Object context)
    {
        _sink.associateContext(key, context);
    }

    /**
     * @see com.briroto.android.api.GEventSink#getContext(long)
     */
    @Override
    public Object getContext(long key)
    {
        return _sink.getContext(key);
    }

    /**
     * @see com.briroto.android.api.GEventSink#clearContext(long)
     */
    @Override
    public void clearContext(long key)
    {
        _sink.clearContext(key);
    }

    /**
     * @see com.briroto.android.api.GEventSink#getContextKeys()
     */
    @Override
    public Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }

    /**
     * Passes the derived sink to the inner CommonSink unchanged, like the other context methods;
     * no context is copied here.
     */
    @Override
    public void deriveContext(GEventSink derived)
    {
        _sink.deriveContext(derived);
    }

//---INTERNAL-------------------------------------------------------------------------------------
    private CommonSink _sink;
}
