package com.briroto.android.lib;

import com.briroto.android.core.GLocationProfile;
import com.briroto.android.hal.Helpers;

/**
 * How locations are gathered in one situation. Profiles: 0 background, 1 foreground,
 * 2 sharing but not watched, 3 sharing and watched. Source 1 is GPS, 2 network.
 */
class LocationProfile implements GLocationProfile
{
    private int _profile;
    private int _mode = 1;
    private int _source = 1;
    private int _priority;
    private double _distance;
    private double _accuracy;
    private int _frequency = 5;
    private int _activity;
    private boolean _autoPause;

    public LocationProfile()
    {
    }

    public LocationProfile(int profile, int source, int frequency, double distance)
    {
        _profile = profile;
        _source = source;
        _frequency = frequency;
        _distance = distance;
    }

    public static int stringToEnum(String name)
    {
        if (Helpers.safeEquals(name, "is_watched")) {
            return 3;
        }
        if (Helpers.safeEquals(name, "not_watched")) {
            return 2;
        }
        if (Helpers.safeEquals(name, "foreground")) {
            return 1;
        }
        return 0;
    }

    public int getProfile()
    {
        return _profile;
    }

    public void setProfile(int profile)
    {
        _profile = profile;
    }

    public int getMode()
    {
        return _mode;
    }

    public void setMode(int mode)
    {
        _mode = mode;
    }

    public int getSource()
    {
        return _source;
    }

    public void setSource(int source)
    {
        _source = source;
    }

    public int getPriority()
    {
        return _priority;
    }

    public void setPriority(int priority)
    {
        _priority = priority;
    }

    public double getDistance()
    {
        return _distance;
    }

    public void setDistance(double distance)
    {
        _distance = distance;
    }

    public double getAccuracy()
    {
        return _accuracy;
    }

    public void setAccuracy(double accuracy)
    {
        _accuracy = accuracy;
    }

    public int getFrequency()
    {
        return _frequency;
    }

    public void setFrequency(int frequency)
    {
        _frequency = frequency;
    }

    public void setActivity(int activity)
    {
        _activity = activity;
    }

    public void setAutoPauseEnabled(boolean enabled)
    {
        _autoPause = enabled;
    }
}
