package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;

/**
 * Persistent settings of the library.
 */
public interface GConfig extends GEventSink
{
    void setExpireOnArrival(int mode);

    int getExpireOnArrival();

    void allowLocationSharing(boolean allow);

    boolean isSharingLocation();

    void allowSpeedSharing(boolean allow);

    boolean isSharingSpeed();

    void setAutoWatchPublicGroup(boolean autoWatch);

    boolean isPublicGroupAutoWatched();

    void setTrackTrimmingEnabled(boolean enable);

    boolean isTrackTrimmingEnabled();

    long getTrackTrimLength();

    long getInviteLifetime();

    int getMaximumTicketDuration();

    int getPostRatePeriod();

    int getMaximumNicknameLength();

    long getAccountCreationTime();

    void setDebug(boolean debug);

    boolean isDebug();

    GPrimitive getContents();

    String getDeviceId();

    /**
     * The directions source: {"src": 1} Google, {"src": 3, "data": {...}} HERE, {"src": 4} the
     * server's own routing. False for one that is not valid.
     */
    boolean setDirectionsProvider(GPrimitive provider);

    GPrimitive getDirectionsProvider();

    void setAdvancedXoaProfile(GPrimitive profile);

    GPrimitive getAdvancedXoaProfile();

    void save();
}
