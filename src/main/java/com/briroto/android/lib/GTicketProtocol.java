package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * Turns ticket changes into server calls.
 */
interface GTicketProtocol extends GCommon
{
    void start(GBrirotoPrivate briroto);

    void stop();

    GPrimitive prepareProperty(long time, long appId, String key, GPrimitive value);

    void updateTicket(GTicket ticket, String message, GPlace destination);

    void updateTicketEta(GTicket ticket, int etaStatus, long etaTs, long eta, int routeStatus, GTrack route);

    void clearTicket(GTicket ticket, boolean clearMessage, boolean clearDestination);

    void appendData(GTicketPrivate ticket, long appId, String key, GPrimitive value);

    void deleteTicket(GTicket ticket);

    void updateInvite(GInvite invite);

    void addInvite(GTicketPrivate ticket, GInvitePrivate invite);

    void deleteInvite(GTicketPrivate ticket, GInvitePrivate invite);

    void ownTicket(GTicketPrivate ticket);

    void handoffTicket(GTicketPrivate ticket);

    void updateTicket(GTicketPrivate ticket);

    void expireTicket(GTicketPrivate ticket);

    void refreshTicket(GTicketPrivate ticket, boolean add);

    void setVisibility(GTicketPrivate ticket, GPrimitive invites);

    void updateTravelMode(GTicketPrivate ticket, GTravelMode travelMode);

    void appendCompleted(GTicketPrivate ticket);

    void refreshInvites();

    void startedRefreshingInvites();

    void doneRefreshingInvites();

    void setLastInviteRefreshTime(long time);

    long getLastInviteRefreshTime();

    GPrimitive prepareMessageProperty(long time, String message);

    GPrimitive preparePlaceProperty(long time, GPlace destination);

    GPrimitive prepareEtaProperty(long time, long etaTs, long eta);

    GPrimitive prepareRouteProperty(long time, GTrack route);

    GPrimitive prepareTravelModeProperty(long time, GTravelMode travelMode);
}
