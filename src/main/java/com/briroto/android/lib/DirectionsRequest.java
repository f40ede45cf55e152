package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTrack;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Holds one directions request and its result, and reports completion to listeners once through
 * the shared sink.
 */
class DirectionsRequest implements GDirectionsPrivate
{
    /**
     * Constructor.
     *
     * @param requestTime  Time this request was started
     * @param origin       Origin of request
     * @param destination  Destination of request
     * @param travelMode   Travel mode of request
     */
    public DirectionsRequest(long requestTime, GLatLng origin, GLatLng destination, int travelMode)
    {
        _requestTime = requestTime;
        _origin = origin;
        _destination = destination;
        _travelMode = travelMode;
        // ETA fields start at zero until set() is called; the state starts at 0, before fetching.
        _etaTs = 0;
        _eta = 0;
        _sink = new CommonSink(Helpers.staticString("Directions"));
    }

    /**
     * Returns the current state of this request.
     *
     * @return The state code.
     */
    @Override
    public int getState()
    {
        // The state is 0 when new, 1 while fetching, 2 on success and 3 on failure.
        return _state;
    }

    @Override
    public long getRequestTime()
    {
        return _requestTime;
    }

    /**
     * Source of the directions.
     *
     * @return The source LatLng of directions.
     */
    @Override
    public GLatLng getOrigin()
    {
        return _origin;
    }

    /**
     * Destination of the directions.
     *
     * @return The destination LatLng of directions.
     */
    @Override
    public GLatLng getDestination()
    {
        return _destination;
    }

    /**
     * Travel mode used for generation of ETA.
     *
     * @return travel mode of generated ETA
     */
    @Override
    public int getTravelMode()
    {
        return _travelMode;
    }

    /**
     * Timestamp the ETA should be added to to arrive at the actual time of arrival.
     *
     * @return ETA timestamp
     */
    @Override
    public long getEtaTs()
    {
        return _etaTs;
    }

    /**
     * Length of time the previous ETA timestamp should be added to to arrive
     * at the actual time of arrival.
     *
     * @return ETA delta after the timestamp returned by GDirections.getEtaTs().
     */
    @Override
    public long getEta()
    {
        return _eta;
    }

    /**
     * Track of the directions.
     *
     * @return The track of the directions.
     */
    @Override
    public GTrack getTrack()
    {
        return _track;
    }

    /**
     * Marks the request as fetching.
     * @param  briroto The reference to the BriroTo object.
     */
    @Override
    public void fetchingStarted(GBriroto briroto)
    {
        _state = 1;
        // The instance is kept only so completion can be reported; the notify methods clear it
        // afterwards.
        _briroto = briroto;
    }

    /**
     * Sets ETA and track.
     * @param etaTs  Timestamp the ETA should be added to
     * @param eta    Length of time the previous ETA timestamp should be added to
     * @param track  The track object.
     */
    @Override
    public void set(long etaTs, long eta, GTrack track)
    {
        // Store values passed in to us
        _etaTs  = etaTs;
        _eta = eta;
        _track = track;
        // The state is set before notifying, so listeners see the final state.
        _state = 2;
        notifySuccess();
    }

    @Override
    public void failed()
    {
        _state = 3;
        notifyFailure();
    }

    /**
     * Event type 19 with code 3 is sent only once, because _briroto is cleared afterwards. A
     * second set() or failed() call, or one made without fetchingStarted, changes state silently.
     */
    private void notifySuccess()
    {
        if (null != _briroto)
        {
            eventsOccurred(_briroto, 19, 3, Helpers.wrapThis(this));
            _briroto = null;
        }
    }

    private void notifyFailure()
    {
        if (null != _briroto)
        {
            // Failure is reported with code 2 under the same event type 19.
            eventsOccurred(_briroto, 19, 2, Helpers.wrapThis(this));
            _briroto = null;
        }
    }

    // [GEventSink Interface]

    /**
     * Add an event listener to this class.
     *
     * @param listener  Object to attach as a listener
     *
     * @return True if the listener was attached, false if it was
     *         already attached
     */
    @Override
    public boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }

    /**
     * Remove an event listener from this class.
     *
     * @param listener  Object currently attached as a listener
     *
     * @return True if the listener was removed, false if not found
     */
    @Override
    public boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    /**
     * Gets the list of listeners listening to this object.
     *
     * @return  The GArray of GEventListener objects.
     */
    @Override
    public GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }

    /**
     * Called to dispatch events to the listeners.
     *
     * @param object  The GObject-derived object notifying the listeners.
     * @param type    Type of event.
     * @param code    The change code.
     * @param info    Any additional information.
     */
    @Override
    public void eventsOccurred(GBriroto object, int type, int code, Object info)
    {
        // The request itself is passed as the event source, not the caller.
        _sink.eventsOccurred(Helpers.wrapThis(this), object, type, code, info);
    }

    // [GContextHolder Interface]

    /**
     * Checks whether a context pointer is attached using a unique key.
     *
     * @param key    The unique identifier for the context's type.
     * @return True if a context is attached for the key.
     */
    @Override
    public boolean hasContext(long key)
    {
        return _sink.hasContext(key);
    }

    /**
     * Attaches a context pointer to the object using a unique key.
     *
     * @param key    The unique identifier for the context's type.
     * @param value  The context pointer to attach.
     */
    @Override
    public void associateContext(long key, Object value)
    {
        _sink.associateContext(key, value);
    }

    /**
     * Retrieves a context pointer from the object using a unique key.
     *
     * @param key 		The unique identifier for the context's type.
     * @return The context pointer specified by input parameter "key".
    */
    @Override
    public Object getContext(long key)
    {
        return _sink.getContext(key);
    }

    /**
     * Clears a context pointer from the object using a unique key.
     *
     * @param key The unique identifier for the context's type.
     */
    @Override
    public void clearContext(long key)
    {
        _sink.clearContext(key);
    }

    /**
     * Gets the key enumerator to iterate through the keys.
     *
     * @return The key enumerator.
     */
    @Override
    public Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }

    /**
     * Derives the context from supplied sink.
     *
     * @param sink Sink to derive the context from.
     */
    @Override
    public void deriveContext(GEventSink sink)
    {
        _sink.deriveContext(sink);
    }

    private int _state;
    private long _requestTime;
    private GLatLng _origin;
    private GLatLng _destination;
    private int _travelMode;
    private long _etaTs;
    private long _eta;
    private GTrack _track;
    private GBriroto _briroto;
    private CommonSink _sink;
}
