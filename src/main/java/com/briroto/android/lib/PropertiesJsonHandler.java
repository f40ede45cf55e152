/*
 * Applies each parsed property value to a ticket. Every usable value is stored on the ticket as a
 * data row keyed by the inherited row id, partner id and property name. Core properties, those
 * with partner id 0, also update the ticket directly: message, a destination place built from lat,
 * lng and name, an app owner, a travel mode, the ETA, the completed flag or a visibility change.
 * Other names are kept only as rows.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;

// Applies parsed ticket properties to the ticket
class PropertiesJsonHandler extends DataRowJsonHandler
{
    private GTicketPrivate ticket;

    public PropertiesJsonHandler(GJsonHandlerStack handler, GTicketPrivate ticket)
    {
        handlerStack = handler;
        this.ticket = ticket;
    }

    /** {@inheritDoc} */
    @Override
    public void processValue(GPrimitive value)
    {
        // A null value or one whose type code is 64 is skipped entirely, so neither the row nor
        // the ticket changes.
        if (null == value || (64 == value.type()))
        {
            return;
        }

        // Store the property data on the ticket
        ticket.setPropertyData(new DataRowImpl(rowId, partnerId, propertyName, value));

        //  Core properties are also applied to the ticket directly
        if (0 == partnerId)
        {
            //  Check for message property
            if (propertyName.equals("message"))
            {
                ticket.setMessage(value.getString());
            }
            //  Check for destination property
            else if (propertyName.equals("destination"))
            {
                double lat = value.getDouble(Helpers.staticString("lat"));
                double lng = value.getDouble(Helpers.staticString("lng"));
                String name = value.getString(Helpers.staticString("name"));

                // Create a basic place with the data
                PlaceImpl destination = new PlaceImpl(lat, lng, name);

                // Set it on the ticket now
                ticket.setDestination(destination);
            }
            else if (propertyName.equals("app"))
            {
                String appId = value.getString(Helpers.staticString("id"));
                String appName = value.getString(Helpers.staticString("name"));
                String appIcon = value.getString(Helpers.staticString("icon"));

                AppOwner owner = new AppOwner(appId, appName, appIcon);
                ticket.setOwner(owner);
            }
            else if (propertyName.equals("travel_mode"))
            {
                // The mode string becomes a numeric type, and the nested settings object goes to
                // the constructor with it.
                int type = TravelModeImpl.parseMode(value.getString(Helpers.staticString("type")));
                GPrimitive settings = value.get(Helpers.staticString("settings"));
                TravelModeImpl travelMode = new TravelModeImpl(type, settings);

                ticket.setTravelMode(travelMode);
            }
            else if (propertyName.equals("eta"))
            {
                // Both numbers come from the same value object and are passed to setEta timestamp
                // first, then ETA.
                long eta = value.getLong(Helpers.staticString("eta"));
                long etaTs = value.getLong(Helpers.staticString("eta_ts"));
                ticket.setEta(etaTs, eta);
            }
            else if (propertyName.equals("completed"))
            {
                // For completed and visibility only the property's presence matters; the content
                // of its value is not read.
                ticket.setCompleted();
            }
            else if (propertyName.equals("visibility"))
            {
                ticket.visibilityChanged();
            }
        }
    }
}
