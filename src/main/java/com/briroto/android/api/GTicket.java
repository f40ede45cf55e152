package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * A location share: who sees it (invites), for how long, with what message and destination.
 * States: 1 none, 2 adding, 4 invalid, 16 active, 32 expiring, 64 expired, 128 deleting,
 * 256 deleted, 512 failed to create, 1024 cancelled.
 */
public interface GTicket extends GEventSink
{
    String getId();

    String getCode();

    String getReference();

    int getState();

    boolean isWatching();

    boolean isMine();

    boolean isSibling();

    boolean isActive();

    boolean isCompleted();

    GAppProfile getOwner();

    String getProviderId();

    GPrimitive getProviderData();

    GUser getUser();

    GPrimitive getVisibility();

    boolean isVisible();

    boolean setVisibility(String location, String context);

    // Duration and message

    /**
     * Length in ms.
     */
    int getDuration();

    long getStartTime();

    long getExpireTime();

    String getMessage();

    GPlace getDestination();

    /**
     * Changes duration (ms, -1 keeps it, 0 expires), message and destination.
     */
    boolean modify(int duration, String message, GPlace destination);

    /**
     * Adds ms to the ticket.
     */
    boolean extend(int ms);

    boolean clear(boolean message, boolean destination);

    boolean expire();

    boolean deleteTicket();

    // Tracking

    GTrack getTrack();

    void updateEta(long eta);

    long getEta();

    long getEtaRaw();

    long getEtaTs();

    void updateRoute(GTrack route);

    GTrack getRoute();

    GTravelMode getTravelMode();

    boolean isSomeoneWatching();

    // Invites

    GArray<GInvite> getInvites();

    GInvite findInviteByCode(String code);

    GInvite findInviteByAddress(String address);

    GInvite findInviteByType(int type);

    boolean canAddInvite(GInvite invite);

    boolean addInvite(GInvite invite);

    boolean deleteInvite(GInvite invite);

    // Requests

    void setRequestEndTime(long time);

    void setRequestTicket(GTicket ticket);

    GTicket getRequestTicket();

    void setRequestNoReply(boolean noReply);

    boolean getRequestNoReply();

    void setRequestScenario(String scenario);

    String getRequestScenario();

    // Data

    boolean appendData(long partnerId, String property, GPrimitive data);

    GPrimitive getProperty(long partnerId, String property);

    GDataRow getPropertyData(long partnerId, String property);

    // Ownership

    boolean own();

    void setOwnership(String providerId, GPrimitive providerData);

    GTicket clone();

    boolean isEqual(GCommon other);
}
