package com.briroto.android.lib;

import com.briroto.android.api.GDirections;
import com.briroto.android.api.GTrack;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GLocation;
import com.briroto.android.hal.GTimer;
import com.briroto.android.hal.HalFactory;

/**
 * Queries directions from the device's location to the destination, at start (or once the first
 * location arrives) and then every minute, and puts the ETA and route on its tickets.
 */
class DestinationEtaCalculator extends EtaCalculator
{
    private static final long REFRESH_INTERVAL = 60 * 1000L;

    private final GLatLng _destination;
    private GBrirotoPrivate _briroto;
    private GTimer _timer;
    private LocationAcquiredListener _locationListener;

    public DestinationEtaCalculator(GLatLng destination)
    {
        _destination = destination;
    }

    public GLatLng getDestination()
    {
        return _destination;
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        _timer = HalFactory.createTimer(new DirectionsTimerTask(this), REFRESH_INTERVAL, briroto.getHandler());
        _timer.start();
        restart();
    }

    public void stop()
    {
        if (null != _timer) {
            _timer.stop();
            _timer = null;
        }
        stopWaitingForLocation();
        _briroto = null;
    }

    public void restart()
    {
        if (null == _briroto) {
            return;
        }
        if (null == _briroto.getLocationManager().getLocation()) {
            if (null == _locationListener) {
                _locationListener = new LocationAcquiredListener(this);
                _briroto.addListener(_locationListener);
            }
            return;
        }
        query();
    }

    public void timerFired()
    {
        query();
    }

    public void locationAcquired()
    {
        stopWaitingForLocation();
        query();
    }

    public void directionsUpdated(long etaTs, long eta, GTrack track)
    {
        for (GTicketPrivate ticket : _tickets.clone()) {
            ticket.updateEta(1, etaTs, eta, 1, track);
        }
    }

    private void query()
    {
        if (null == _briroto) {
            return;
        }
        GLocation location = _briroto.getLocationManager().getLocation();
        if (null == location) {
            return;
        }
        GDirections directions = _briroto.getDirectionsManager().queryDirections(location, _destination, _briroto.getDirectionsManager().getTravelMode());
        if (null != directions) {
            directions.addListener(new DirectionsChangedListener(this));
        }
    }

    private void stopWaitingForLocation()
    {
        if ((null != _locationListener) && (null != _briroto)) {
            _briroto.removeListener(_locationListener);
        }
        _locationListener = null;
    }
}
