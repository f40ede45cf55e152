package com.briroto.android.lib;

import com.briroto.android.api.GGeoTrigger;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTimeConstraint;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * A trigger that fires on entering (1) or leaving (2) a circle; common fields live in a type-1
 * TriggerImpl.
 */
class GeoTriggerImpl implements GGeoTrigger
{
    private final TriggerImpl _trigger;
    private GLatLng _center;
    private double _radius;
    private int _transition;

    public GeoTriggerImpl()
    {
        _trigger = new TriggerImpl(1);
    }

    public GeoTriggerImpl(String name, boolean autoSend, GTicket ticket, GLatLng center, double radius, int transition)
    {
        _trigger = new TriggerImpl(1, name, autoSend, ticket);
        _center = center;
        _radius = radius;
        _transition = transition;
    }

    public String getId()
    {
        return _trigger.getId();
    }

    public String getName()
    {
        return _trigger.getName();
    }

    public int getType()
    {
        return _trigger.getType();
    }

    public GTimeConstraint getTimeConstraint()
    {
        return _trigger.getTimeConstraint();
    }

    public boolean autoSend()
    {
        return _trigger.autoSend();
    }

    public GTicket getTicket()
    {
        return _trigger.getTicket();
    }

    public GLatLng getCenter()
    {
        return _center;
    }

    public double getRadius()
    {
        return _radius;
    }

    public int getTransition()
    {
        return _transition;
    }

    public void encode(GPrimitive p, int flags)
    {
        _trigger.encode(p, flags);
        if (null != _center) {
            p.put(Helpers.staticString("lat"), _center.getLatitude());
            p.put(Helpers.staticString("lng"), _center.getLongitude());
        }
        p.put(Helpers.staticString("rds"), _radius);
        p.put(Helpers.staticString("trns"), _transition);
    }

    public void decode(GPrimitive p)
    {
        _trigger.decode(p);
        if (p.hasKey(Helpers.staticString("lat"))) {
            _center = new LatLngImpl(p.getDouble(Helpers.staticString("lat")), p.getDouble(Helpers.staticString("lng")));
        }
        _radius = p.getDouble(Helpers.staticString("rds"));
        _transition = (int)p.getLong(Helpers.staticString("trns"));
    }
}
