/*
 * Centralizes construction of the library's objects, so callers depend on interfaces rather than
 * concrete classes. Each static method either returns a new implementation, or forwards to
 * HalFactory or to a static helper on an implementation class. The class keeps no state of its own
 * and needs no particular call order. A few methods do more than construct:
 * createLocalContactsProvider registers a wrapper, createStorage configures its store before
 * returning it, and wipeUsers clears stored users.
 */
package com.briroto.android.lib;

import android.content.Context;

import com.briroto.android.api.GApiStatus;
import com.briroto.android.api.GChronoTrigger;
import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GEtaTrigger;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GGeoTrigger;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrackBuilder;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.core.GStorageUnit;
import com.briroto.android.hal.GContactsProvider;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GHttpConnection;
import com.briroto.android.hal.HalFactory;

public class LibFactory
{
    public static GApiStatus createApiStatus(String message)
    {
        return new ApiStatusImpl(message);
    }

    /**
     * Hands BrirotoClient a context holder built from the application context, not from the given
     * context; the overload below takes a ready-made holder instead.
     */
    public static GBriroto createBriroto(Context context, String appName, String appKey, String appVersion)
    {
        return new BrirotoClient(HalFactory.createContextHolder(context.getApplicationContext()), appName, appKey, appVersion);
    }

    public static GBriroto createBriroto(GContextHolder contextHolder, String appName, String appKey, String appVersion)
    {
        return new BrirotoClient(contextHolder, appName, appKey, appVersion);
    }

    public static GLocationPrivate createLocation(long timestamp, double lat, double lng)
    {
        // Only timestamp, latitude and longitude come from the caller; the five trailing float
        // arguments are all Float.NaN, so those fields carry no numeric value.
        return new Location(timestamp, lat, lng,
			                Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
    }

    public static GRegion createRegion(double lat, double lng, double radius, String label)
    {
        // The fourth constructor argument is fixed at 0.0; callers supply only centre, radius and
        // label.
        return new RegionImpl(lat, lng, radius, 0.0, label);
    }

    public static GTrackPrivate createTrack()
    {
        return new TrackImpl();
    }

    public static GUserPrivate createUser()
    {
        return new UserImpl();
    }

    public static GTicketPrivate createTicket(boolean outgoing)
    {
        return new TicketImpl(outgoing);
    }

    public static GGroupPrivate createGroup(boolean owned)
    {
        return new Group(owned);
    }

    /**
     * The two createInvite overloads take their strings in different orders: here name comes
     * before address, in the next one address comes first, so arguments must match the chosen
     * overload.
     */
    public static GInvite createInvite(int type, String name, String address)
    {
        return InviteImpl.createInvite(type, name, address);
    }

    public static GInvite createInvite(int type, String address, String name, String icon)
    {
        return InviteImpl.createInvite(type, address, name, icon);
    }

    public static GPlace createPlace(double lat, double lng, String label)
    {
        return new PlaceImpl(lat, lng, label);
    }

    public static GGroupMemberPrivate createGroupMember(GUser user, GTicket ticket)
    {
        return new GroupMemberImpl(user, ticket);
    }

    public static GContactsManager createContactsManager()
    {
        return new ContactsManagerImpl();
    }

	public static GContactsProvider createLocalContactsProvider(GBriroto briroto, Context context)
	{
    	GContactsProvider contactsProvider = HalFactory.createLocalContactsProvider(context);
        // The given briroto must be the library's own implementation, or the cast fails. The
        // wrapped provider is registered with its content resolver before the raw provider is
        // returned.
        GContentResolver contentResolver = ((GBrirotoPrivate)briroto).getContentResolver();
		contentResolver.registerProvider(new ContactsProviderWrapper(contactsProvider));

        return contactsProvider;
	}

	public static GCalendarManager createCalendarManager()
	{
		return new CalendarManagerImpl();
	}

	public static GCalendarEvent createCalendarEvent(String name, boolean allDay, long time, String connectorId,
												 	 GInvite organizer, GArray<GInvite> attendees)
	{
		return new CalendarEventData(name, allDay, time, connectorId, organizer, attendees);
	}

    public static GPhoneFavorite createPhoneFavorite(String name, String icon, int type)
    {
        return new PhoneFavoriteImpl(name, icon, type);
    }

	public static GMemoryCache createMemoryCache(int maxItemsRequirement, int maxSizeRequirement)
	{
		// Both limits go to MemoryCacheImpl unchanged; no check on zero or negative values is made
		// here.
		return new MemoryCacheImpl(maxItemsRequirement, maxSizeRequirement);
	}

    public static GNotificationCenter createNotificationCenter(Context context, String parentId)
    {
        // Like createBriroto, wraps the application context in a new context holder on every call.
        return new NotificationCenterImpl(HalFactory.createContextHolder(context.getApplicationContext()), parentId);
    }

    public static PersistentChannel createPersistentChannel(GHandler handler)
    {
        return new PersistentChannel(handler);
    }

    public static GExtensionManager createExtensionManager()
    {
        return new ExtensionManager();
    }

    public static GPerson createPerson(long id, String name, String label, String phonetic, String url)
    {
        return new PersonLocal(id, name, label, phonetic, url);
    }

    public static GConfigPrivate createConfig()
    {
        return new ConfigImpl();
    }

    public static GImagePrivate createImage(GDrawable drawable)
    {
    	// Uses a null url, for an image known only by its drawable; the overload below supplies
    	// both.
    	return new ImageImpl(null, drawable);
    }
    public static GImagePrivate createImage(String url, GDrawable drawable)
    {
        return new ImageImpl(url, drawable);
    }

    public static GEventSink createEventSink(String filter)
    {
        return new EventSinkWrapper(filter);
    }

    public static GStorageUnit createStorage(Context context, String database)
    {
        GContextHolder contextHolder = HalFactory.createContextHolder(context.getApplicationContext());
        // Builds a standalone ConfigStore without a running client: only the context holder and
        // database name are given to setupWithBriroto, and the two middle arguments are null.
        ConfigStore store = new ConfigStore();
        store.setupWithBriroto(contextHolder, null, null, database);
        // Returned as a GStorageUnit, so callers see only the storage interface.
        return store;
    }

    /**
     * Processes the implicitly known database directly for user store and clear that store.
     *
     * @param database Optional database name or null
     */
    public static void wipeUsers(Context context, String database)
    {
        // Opens the directory from the raw context with a null second argument and a true flag; if
        // no directory comes back, nothing is cleared and the method just returns.
        GDirectory directory = HalFactory.openDirectory(context, null, true);
        if (null != directory)
        {
            // A null database is passed on unchanged, as the method's doc comment allows.
            UserStore.clear(directory, database);
        }
    }

    public static GUri createUri(String url)
    {
        // No validation happens here; the result is whatever UriParser returns for the given
        // string.
        return UriParser.parse(url);
    }

    public static GTrackBuilder createTrackBuilder()
    {
        return new TrackBuilderImpl();
    }

    public static GJobQueue createJobQueue(GHandler handler)
    {
        // Every call builds a new ThreadJobQueue around the given handler.
        return new ThreadJobQueue(handler);
    }

    /**
     * This and the next three methods forward invite type conversions and checks to InviteImpl's
     * static helpers.
     */
    public static String inviteTypeEnumToString(int eType)
    {
        return InviteImpl.typeToString(eType);
    }

    public static int inviteTypeStringToEnum(String name)
    {
        return InviteImpl.typeFromString(name);
    }

    public static int guessInviteType(String input)
    {
        return InviteImpl.guessType(input);
    }

    public static boolean isAddressRequired(int type)
    {
        return InviteImpl.isAddressRequired(type);
    }

    /**
     * The ticket state conversions here and below forward to TicketImpl's static name and state
     * helpers.
     */
    public static String ticketStateEnumToString(int eState)
    {
        return TicketImpl.stateName(eState);
    }

    public static int ticketStateStringToEnum(String name)
    {
        return TicketImpl.stateFromName(name);
    }

    public static String generateReturnUri(GBriroto briroto, String templateUrl, GTicket ticket, String friendlyName, String groupName)
    {
        // All five arguments go unchanged to UrlGenerator.
        return UrlGenerator.generateReturnUri(briroto,  templateUrl, ticket,  friendlyName, groupName);
    }

    public static GGeoTrigger createGeoTrigger(String id, boolean enabled, GTicket ticket, GLatLng latlng, double radius, int event_type)
    {
        return new GeoTriggerImpl(id, enabled, ticket, latlng, radius, event_type);
    }

    public static GChronoTrigger createChronoTrigger(String id, boolean enabled, GTicket ticket, long interval)
    {
        return new TimedChronoTrigger(id, enabled, ticket, interval);
    }

    /**
     * The second ticket is the last constructor argument, after time and eta_threshold in that
     * order.
     */
    public static GEtaTrigger createEtaTrigger(String id, boolean enabled, GTicket ticket, long time, int eta_threshold, GTicket ticket2)
    {
        return new EtaTriggerWrapper(id, enabled, ticket, time, eta_threshold, ticket2);
    }

    public static GHttpConnection createHttpConnection()
    {
        // HttpJob calls this at the start of every request attempt, so each attempt gets a fresh
        // connection.
        return HalFactory.createHttpConnection();
    }

    public static GBackOffPolicy createExponentialBackOff()
    {
        // HttpJob uses this as the initializer of its back-off field, giving each job its own
        // policy, which it resets after success or reset().
        return new ExponentialBackOff();
    }

    public static GHandler createHandler()
    {
        return HalFactory.createHandler();
    }

    public static GDataRow createDataRow(long id, long parentId, String key, GPrimitive value)
    {
        // Ids, key and value are passed straight to DataRowImpl.
        return new DataRowImpl(id, parentId, key, value);
    }

    public static GUserMessage createUserMessage(GUser user, GDataRow dataRow)
    {
        // Pairs the user with the data row in a new UserMessageImpl.
        return new UserMessageImpl(user, dataRow);
    }
}
