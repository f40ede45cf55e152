package com.briroto.android.core;

/**
 * How locations are gathered in one situation (watched, foreground, background).
 */
public interface GLocationProfile extends GCommon
{
    int getProfile();

    int getMode();

    int getSource();

    int getPriority();

    double getDistance();

    double getAccuracy();

    int getFrequency();

}
