package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.GVector;

/**
 * Tells entering and leaving regions from the device's own locations.
 */
class ProximityProvider implements GProximityProvider
{
    private final GVector<GRegion> _regions = new GVector<GRegion>();
    private final GVector<GRegion> _inside = new GVector<GRegion>();
    private GProximityListener _listener;

    public void setProximityListener(GProximityListener listener)
    {
        _listener = listener;
    }

    public void startMonitoring(GRegion region)
    {
        if (!_regions.contains(region)) {
            _regions.addElement(region);
        }
    }

    public void stopMonitoring(GRegion region)
    {
        _regions.removeElement(region);
        _inside.removeElement(region);
    }

    public void locationChanged(GLocation location)
    {
        for (GRegion region : _regions.clone()) {
            boolean inside = Location.distance(location.getLatitude(), location.getLongitude(), region.getLatitude(), region.getLongitude()) <= region.getRadius();
            boolean wasInside = _inside.contains(region);
            if (inside && !wasInside) {
                _inside.addElement(region);
                if (null != _listener) {
                    _listener.regionEntered(region);
                }
            } else if (!inside && wasInside) {
                _inside.removeElement(region);
                if (null != _listener) {
                    _listener.regionLeft(region);
                }
            }
        }
    }
}
