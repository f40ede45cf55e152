package com.briroto.android.lib;

import com.briroto.android.api.GAppProfile;
import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GMap;
import com.briroto.android.core.GPersistable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.GHashtable;

import java.util.Enumeration;

/**
 * Ticket operations used inside the library.
 */
public interface GTicketPrivate extends GTicket, GPersistable
{
    void setMine(boolean mine);

    void setId(String id);

    void setCode(String code);

    void setReference(String reference);

    void setStandalone(boolean standalone);

    boolean isStandalone();

    void setName(String name);

    String getName();

    void setSource(String source);

    String getSource();

    String generateUri();

    void setNext(long next);

    long getNext();

    int getDurationRaw();

    void setStartTime(long startTime);

    void setDuration(int duration);

    void setMessage(String message);

    void setDestination(GPlace place);

    void setEta(long etaTimestamp, long eta);

    void setEtaTs(long timestamp);

    void setRoute(GTrack route);

    void visibilityChanged();

    void setTravelMode(GTravelMode travelMode);

    void updateTravelMode(GTravelMode travelMode);

    void setProperty(long time, long partnerId, String property, GPrimitive data);

    void setPropertyData(GDataRow dataRow);

    void clearProperty(long partnerId, String property);

    Enumeration<Long> getPartnerIds();

    GMap<String, GDataRow> getPartnerData(long partnerId);

    void setProperties(GHashtable<Long, GHashtable<String, GDataRow>> properties);

    GHashtable<Long, GHashtable<String, GDataRow>> getProperties();

    void setCompleted();

    boolean isCompletedRaw();

    void updateEta(int etaMode, long etaTimestamp, long eta, int routeUpdate, GTrack route);

    void merge(GTicketPrivate ticket, GBrirotoPrivate briroto, boolean includeInvites, boolean includeDetails);

    void setBriroto(GBrirotoPrivate briroto, GTicketParent parent);

    GBrirotoPrivate getBriroto();

    GTicketParent getParent();

    void setActive(boolean active);

    boolean setState(int state);

    boolean updateState(long time);

    void setOwner(GAppProfile owner);

    /**
     * With actual false only the requested expire time moves; the ticket is then expiring
     * until the server confirms the new time.
     */
    void setExpireTime(long time, boolean actual);

    void addInviteCore(GInvite invite);

    void removeInvite(GInvite invite, boolean allowUpdate);

    void removeAllInvites();

    boolean updateWatchingState();

    void setXoaRegion(GRegion region);

    GRegion getXoaRegion();
}
