/*
 * Turns ticket, invite and travel-mode changes into server requests and queues each one through
 * the GServerPost cached by start. Property updates are built by prepareProperty as small maps
 * with keys t, pid, n and v, gathered into a list, and sent as one TicketPropertiesRequest per
 * call; an empty Primitive as the value clears that property. Other operations wrap a single
 * endpoint object per call. start must run before the other methods, and stop clears the cached
 * references. Two flags serialize invite refreshes so that overlapping requests collapse into one
 * follow-up.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;

class TicketProtocolImpl implements GTicketProtocol
{
	@Override
	public void start(GBrirotoPrivate briroto)
	{
		// Caches the server post and corrected clock that most methods use, and resets
		// invite-refresh state so a restart does not inherit a pending refresh.
		_briroto = briroto;
		serverPost = _briroto.getServerPost();
		correctedTime = _briroto.getCorrectedTime();

		refreshingInvites = false;
		pendingInviteRefresh = false;
		lastInviteRefreshTime = 0;
	}

	@Override
	public void stop()
	{
		_briroto = null;
		serverPost = null;
		correctedTime = null;
	}

	@Override
	public GPrimitive prepareProperty(long time, long appId, String key, GPrimitive value)
	{
		// Example: prepareProperty(1000, 0, "message", new Primitive("hi")) yields a map with
		// t=1000, pid=0, n="message" and v="hi"; the prepare helpers in this class all pass appId
		// 0.
		GPrimitive property = new Primitive(2);
		property.put(Helpers.staticString("t"), time);
		property.put(Helpers.staticString("pid"), appId);
		property.put(Helpers.staticString("n"), key);
		property.put(Helpers.staticString("v"), value);
		return property;
	}

	/**
	 * An empty message and a null destination are skipped; if both are skipped the list stays
	 * empty and no request is queued.
	 */
	@Override
	public void updateTicket(GTicket ticket, String message, GPlace destination)
	{
		// Prepare array of properties
		GPrimitive properties = new Primitive(1);

		// Get time for subsequent property creation
		long time = _briroto.getCorrectedTime().getTime();

		// Set message if necessary
		if (!Helpers.isEmpty(message))
		{
			// Building this property also records the message with the messages manager as a side
			// effect.
			properties.put(prepareMessageProperty(time, message));
		}

		// Set destination if necessary
		if (null != destination)
		{
			properties.put(preparePlaceProperty(time, destination));
		}

		// If we have valid properties, send them to server
		if (properties.size() > 0)
		{
			String ticketId = ticket.getId();

			// Create request object and add to the pending list
			TicketPropertiesRequest request = new TicketPropertiesRequest(_briroto, ticketId, properties);
			serverPost.invokeEndpoint(request, true);
		}
	}

	@Override
	public void updateTicketEta(GTicket ticket, int etaStatus, long etaTs, long eta, int routeStatus, GTrack route)
	{
		// Eta and route are handled the same way: status 0 sends an empty value to clear it, a
		// positive status with real data sends the new value, and anything else leaves it out.
		long time = correctedTime.getTime();
		GPrimitive array = new Primitive(1);
		GHashtable<String, GPrimitive> typedProperties = new GHashtable<String, GPrimitive>();
		// Stays true only when the request carries nothing but clears, and is passed as the third
		// argument to invokeEndpoint.
		boolean immediate = true;
		GPrimitive prop;

		if (0 == etaStatus)
		{
			prop = prepareProperty(time, 0, Helpers.staticString("eta"), new Primitive());
			array.put(prop);
		}
		else if (etaStatus > 0 && eta > 0)
		{
			prop = prepareEtaProperty(time, etaTs, eta);
			array.put(prop);
			immediate = false;
		}
		else
		{
			prop = null;
		}

		if (prop != null)
		{
			typedProperties.put(Helpers.staticString("eta"), prop);
		}

		if (0 == routeStatus)
		{
			prop = prepareProperty(time, 0, Helpers.staticString("route"), new Primitive());
			array.put(prop);
		}
		else if (routeStatus > 0 && route != null)
		{
			prop = prepareRouteProperty(time, route);
			array.put(prop);
			immediate = false;
		}
		else
		{
			// Resetting prop matters because it still holds the eta property; without this the eta
			// would be stored a second time under the route key.
			prop = null;
		}

		if (prop != null)
		{
			typedProperties.put(Helpers.staticString("route"), prop);
		}

		// Example: etaStatus 0 and routeStatus 1 with a route give two entries, the eta clear and
		// the new route, and immediate becomes false.
		if (array.size() > 0)
		{
			String id = ticket.getId();
			TicketPropertiesRequest request = new TicketPropertiesRequest(_briroto, id, array, typedProperties);
			serverPost.invokeEndpoint(request, false, immediate);
		}
	}

	@Override
	public void clearTicket(GTicket ticket, boolean clearMessage, boolean clearDestination)
	{
		// Prepare array of properties
		long time = correctedTime.getTime();
		GPrimitive properties = new Primitive(1);

		// Need to clear message
		if (clearMessage)
		{
			// An empty Primitive as the value clears the property, the same form updateTicketEta
			// uses for status 0.
			properties.put(prepareProperty(time, 0, Helpers.staticString("message"), new Primitive()));
		}

		// Need to clear destination
		if (clearDestination)
		{
			properties.put(prepareProperty(time, 0, Helpers.staticString("destination"), new Primitive()));
		}

		// If we have valid properties, send them to server
		if (properties.size() > 0)
		{
			String ticketId = ticket.getId();
			TicketPropertiesRequest request = new TicketPropertiesRequest(_briroto, ticketId, properties);
			serverPost.invokeEndpoint(request, true);
		}
	}

	@Override
	public void appendData(GTicketPrivate ticket, long appId, String key, GPrimitive value)
	{
		long time = _briroto.getCorrectedTime().getTime();
		GPrimitive array = new Primitive(1);
		// The caller's appId goes into the pid field, unlike the prepare helpers, which pass 0.
		array.put(prepareProperty(time, appId, key, value));

		// Create push data request and add to the pending list
		String ticketId = ticket.getId();
		TicketPropertiesRequest request = new TicketPropertiesRequest(_briroto, ticketId, array);
		serverPost.invokeEndpoint(request, true);
	}

	@Override
	public void deleteTicket(GTicket ticket)
	{
		// Send request to delete this ticket
		serverPost.invokeEndpoint(new DeleteTicketRequest(_briroto, ticket), true);
	}

	@Override
	public void updateInvite(GInvite invite)
	{
		// Send request to update this invite
		serverPost.invokeEndpoint(new UpdateInviteRequest(_briroto, invite), true);
	}

	@Override
	public void addInvite(GTicketPrivate ticket, GInvitePrivate invite)
	{
		// Invites of type 0 are not sent to the server
		if (invite.getType() == 0)
		{
			invite.setState(8);
			ticket.eventsOccurred(_briroto, 4, 65536, ticket);
			return;
		}

		// Add recipient
		_briroto.getRecipientsManager().addRecipient(invite);

		// Send request to add this invite
		serverPost.invokeEndpoint(new CreateInviteEndpoint(ticket, invite, _briroto), true);
	}

	@Override
	public void deleteInvite(GTicketPrivate ticket, GInvitePrivate invite)
	{
		// Delete this invite
		serverPost.invokeEndpoint(new DeleteInviteRequest(_briroto, ticket, invite), true);
	}

	@Override
	public void ownTicket(GTicketPrivate ticket)
	{
		// Take ownership of this ticket
		serverPost.invokeEndpoint(new TakeOwnershipEndpoint(_briroto, ticket), true);
	}

	@Override
	public void handoffTicket(GTicketPrivate ticket)
	{
		// Set ownership of this ticket to provider specified in ticket
		serverPost.invokeEndpoint(new SetOwnershipEndpoint(_briroto, ticket, ticket.getProviderId(), ticket.getProviderData()), true);
	}

	@Override
	public void updateTicket(GTicketPrivate ticket)
	{
		// Save ticket to server to reflect new state
		serverPost.invokeEndpoint(new TicketUpdateRequest(_briroto, ticket), true);
	}

	@Override
	public void expireTicket(GTicketPrivate ticket)
	{
		serverPost.invokeEndpoint(new ExpireTicketEndpoint(_briroto, ticket), true);
	}

	@Override
	public void refreshTicket(GTicketPrivate ticket, boolean add)
	{
		// Refresh ticket from server
		serverPost.invokeEndpoint(new RefreshTicketRequest(_briroto, ticket, add), true);
	}

	@Override
	public void setVisibility(GTicketPrivate ticket, GPrimitive invites)
	{
		// Set visibility for the given invites
		serverPost.invokeEndpoint(new SetVisibilityRequest(_briroto, ticket, invites), true);
	}

	@Override
	public void updateTravelMode(GTicketPrivate ticket, GTravelMode travelMode)
	{
		// Update travel_mode for the ticket
		appendData(ticket, 0, Helpers.staticString("travel_mode"), encodeTravelMode(travelMode));
	}

	@Override
	public void appendCompleted(GTicketPrivate ticket)
	{
		String ticketId = ticket.getId();
		Debug.log(1, "[TicketProtocol.appendCompleted] Completing: " + Helpers.safeStr(ticketId));

		// Prepare array of properties
		long time = ticket.getExpireTime();
		GPrimitive properties = new Primitive(1);
		properties.put(prepareProperty(time, 0, Helpers.staticString("completed"), new Primitive(true)));

		// Send request to mark ticket completed
		serverPost.invokeEndpoint(new AppendCompletedRequest(_briroto, ticket, properties), true);
	}

	@Override
	public void refreshInvites()
	{
		// If we are currently refreshing, we will refresh again as soon
		// as the current request ends so no need to do anything here.
		if (refreshingInvites)
		{
			pendingInviteRefresh = true;
			return;
		}

		// Create the request to refresh invites
		serverPost.invokeEndpoint(new InvitesRequest(_briroto), true);
	}

	@Override
	public void startedRefreshingInvites()
	{
		// Callers set this when an invite request begins; refreshInvites checks it so that no
		// second request is started.
		refreshingInvites = true;
	}

	@Override
	public void doneRefreshingInvites()
	{
		refreshingInvites = false;
		// refreshingInvites is already false and the pending flag is cleared first, so
		// refreshInvites queues a real request instead of setting the flag again.
		if (pendingInviteRefresh)
		{
			pendingInviteRefresh = false;
			refreshInvites();
		}
	}

	@Override
	public void setLastInviteRefreshTime(long inviteRefreshTime)
	{
		// Only stored here; start resets it to 0.
		lastInviteRefreshTime = inviteRefreshTime;
	}

	@Override
	public long getLastInviteRefreshTime()
	{
		return lastInviteRefreshTime;
	}

	@Override
	public GPrimitive prepareMessageProperty(long time, String message)
	{
		_briroto.getMessagesManager().addMessage(message);

		// Add this message to both the server and the account's message history
		return prepareProperty(time, 0, Helpers.staticString("message"), new Primitive(message));
	}

	@Override
	public GPrimitive preparePlaceProperty(long time, GPlace destination)
	{
		// Add new destination to the list for this ticket
		_briroto.getPlacesManager().addPlace(destination);

		// Send new destination to server
		GPrimitive dest = new Primitive(2);
		dest.put(Helpers.staticString("lat"), destination.getLatitude());
		dest.put(Helpers.staticString("lng"), destination.getLongitude());
		String name = destination.getName();

		// The name key is left out when the place has no name, so the server then receives only
		// lat and lng.
		if (!Helpers.isEmpty(name))
		{
			dest.put(Helpers.staticString("name"), name);
		}

		return prepareProperty(time, 0, Helpers.staticString("destination"), dest);
	}

	@Override
	public GPrimitive prepareEtaProperty(long time, long etaTs, long eta)
	{
		GPrimitive etaObj = new Primitive(2);
		etaObj.put(Helpers.staticString("eta"), eta);
		etaObj.put(Helpers.staticString("eta_ts"), etaTs);
		return prepareProperty(time, 0, Helpers.staticString("eta"), etaObj);
	}

	@Override
	public GPrimitive prepareRouteProperty(long time, GTrack route)
	{
		GPrimitive dest = new Primitive(2);

		String str = TrackStringCodec.encodeTrack(route);
		dest.put(Helpers.staticString("points"), str);

		// The cast requires route to implement GTrackPrivate, as TrackImpl does.
		GTrackPrivate trackPrivate = (GTrackPrivate)route;
		int byte_encoding = trackPrivate.getSource();
		// src is sent only when the source is not SOURCE_UNKNOWN (0), and distance only when it is
		// nonzero, so an unset track sends just its encoded points.
		if (byte_encoding != TrackImpl.SOURCE_UNKNOWN)
		{
			dest.put(Helpers.staticString("src"), new Primitive((long)byte_encoding));
		}

		int distance = trackPrivate.getDistance();
		if (distance != 0)
		{
			dest.put(Helpers.staticString("distance"), new Primitive((long)distance));
		}

		return prepareProperty(time, 0, Helpers.staticString("route"), dest);
	}

	@Override
	public GPrimitive prepareTravelModeProperty(long time, GTravelMode travelMode)
	{
		return prepareProperty(time, 0, Helpers.staticString("travel_mode"), encodeTravelMode(travelMode));
	}

	private GPrimitive encodeTravelMode(GTravelMode travelMode)
	{
		GPrimitive travelModePrim;

		// Null travel mode and mode 0 both encode as an empty Primitive, the same value
		// clearTicket uses to clear a property.
		if (travelMode == null)
		{
			travelModePrim = new Primitive();
		}
		else
		{
			int mode = travelMode.getMode();
			if (0 == mode)
			{
				travelModePrim = new Primitive();
			}
			else
			{
				travelModePrim = new Primitive(2);
				// The mode is sent as its name, for example mode 3 becomes type "walking";
				// TravelModeImpl.encode stores the number instead.
				travelModePrim.put(Helpers.staticString("type"), TravelModeImpl.modeToString(mode));

				GPrimitive settings = travelMode.getSettings();
				if (settings != null)
				{
					travelModePrim.put(Helpers.staticString("settings"), settings);
				}
			}
		}
		return travelModePrim;
	}

	private GBrirotoPrivate _briroto;
	/**
	 * Cached by start and nulled by stop; every request in this class is queued through it.
	 */
	private GServerPost serverPost;
	private GCorrectedTime correctedTime;
	/**
	 * True while an invite refresh request is running; pendingInviteRefresh records that another
	 * refresh was asked for meanwhile.
	 */
	private boolean refreshingInvites;
	private boolean pendingInviteRefresh;
	private long lastInviteRefreshTime;
}
