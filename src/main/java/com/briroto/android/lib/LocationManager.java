package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

/**
 * Gathers the device's locations while sharing, with the profile of the situation: 0 background,
 * 1 foreground, 2 sharing, 3 sharing and watched. New locations go to the server post; the first
 * one is announced as library event 0x400. Its own events come as event type 9: 1 location,
 * 2 provider state, 4 region entered, 8 region left.
 */
class LocationManager extends EventSinkWrapper implements GLocationManagerPrivate, GLocationListener, GProximityListener
{
    private GBrirotoPrivate _briroto;
    private GLocationProvider _provider;
    private ProximityProvider _proximity;
    private final GLocationProfile[] _profiles = {
        new LocationProfile(0, 2, 60, 100.0),
        new LocationProfile(1, 1, 10, 20.0),
        new LocationProfile(2, 1, 15, 25.0),
        new LocationProfile(3, 1, 5, 5.0),
    };
    private boolean _profilesEnabled = true;
    private GLocationProfile _current;
    private GLocation _location;
    private boolean _acquired;
    private boolean _active = true;
    private boolean _sharing;

    public LocationManager()
    {
        super(Helpers.staticString("Location"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        _acquired = false;
        _provider = HalFactory.createLocationProvider(briroto.getContextHolder().getContext());
        _provider.setLocationListener(this);
        _proximity = new ProximityProvider();
        _proximity.setProximityListener(this);
        updateProfile(true);
    }

    public void stop()
    {
        if (null != _provider) {
            _provider.stop();
            _provider.setLocationListener(null);
        }
        _sharing = false;
        _briroto = null;
    }

    public void setActive(boolean active)
    {
        _active = active;
        updateProfile(false);
    }

    public void startStopLocation(boolean sharing)
    {
        _sharing = sharing;
        if (null == _provider) {
            return;
        }
        updateProfile(false);
        if (sharing && !_provider.isStarted()) {
            _provider.start();
        } else if (!sharing && _provider.isStarted()) {
            _provider.stop();
        }
    }

    public GLocation getLocation()
    {
        return _location;
    }

    public void enableProfiles(boolean enable)
    {
        _profilesEnabled = enable;
    }

    /**
     * Takes a profile sent by the server in place of the one of its situation.
     */
    public void updateProfile(GLocationProfile profile)
    {
        if (_profilesEnabled && (null != profile) && (profile.getProfile() >= 0) && (profile.getProfile() < _profiles.length)) {
            _profiles[profile.getProfile()] = profile;
            updateProfile(true);
        }
    }

    public GLocationProfile getProfile(int profile)
    {
        return ((profile >= 0) && (profile < _profiles.length)) ? _profiles[profile] : null;
    }

    public GLocationProfile getCurrentProfile()
    {
        return _current;
    }

    public void updateProfile(boolean force)
    {
        if ((null == _briroto) || (null == _provider)) {
            return;
        }
        int index = _sharing ? (_briroto.getHistoryManager().isSomeoneWatching() ? 3 : 2) : (_active ? 1 : 0);
        GLocationProfile profile = _profiles[index];
        if (force || (profile != _current)) {
            _current = profile;
            _provider.applyProfile(profile);
        }
    }

    public GLocationProvider getLocationProvider()
    {
        return _provider;
    }

    public GProximityProvider getProximityProvider()
    {
        return _proximity;
    }

    // GLocationListener

    public void locationChanged(GLocation location)
    {
        if (null == _briroto) {
            return;
        }
        _location = location;
        ((GUserManagerPrivate)_briroto.getUserManager()).setSelfLocation(location, false, false);
        if (_sharing) {
            _briroto.getServerPost().addLocation(_briroto.getTime(), location);
        }
        _proximity.locationChanged(location);
        eventsOccurred(_briroto, 9, 1, location);
        if (!_acquired) {
            _acquired = true;
            _briroto.eventsOccurred(_briroto, 1, 0x400, location);
        }
    }

    public void stateChanged(int state)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 9, 2, state);
        }
    }

    // GProximityListener

    public void regionEntered(GRegion region)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 9, 4, region);
        }
    }

    public void regionLeft(GRegion region)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 9, 8, region);
        }
    }
}
