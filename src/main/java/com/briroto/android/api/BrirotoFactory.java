package com.briroto.android.api;

import android.content.Context;

import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.Platform;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

/**
 * Creates the library and its public objects.
 */
public class BrirotoFactory
{
    /**
     * @param appName name of this instance; it keeps the stored data of instances apart
     * @param apiKey  the app's key for the server
     */
    public static GBriroto createBriroto(Context context, String appName, String apiKey)
    {
        return LibFactory.createBriroto(context, appName, apiKey, Platform.getAppVersion(context));
    }

    /**
     * A ticket that is not sent yet.
     *
     * @param duration ms, 0 for none yet
     */
    public static GTicket createTicket(int duration, String message, GPlace destination)
    {
        GTicketPrivate ticket = LibFactory.createTicket(false);
        ticket.setDuration(duration);
        ticket.setMessage(message);
        ticket.setDestination(destination);
        return ticket;
    }

    public static GInvite createInvite(int type, String name, String address)
    {
        return LibFactory.createInvite(type, name, address);
    }

    public static GPlace createPlace(double latitude, double longitude, String name)
    {
        return LibFactory.createPlace(latitude, longitude, name);
    }

    public static GLatLng createLatLng(double latitude, double longitude)
    {
        return LibFactory.createPlace(latitude, longitude, null);
    }
}
