package com.briroto.android.lib;

import com.briroto.android.api.GAppProfile;
import com.briroto.android.api.GC;
import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GMap;
import com.briroto.android.core.GPersistable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

class TicketImpl implements GTicketPrivate
{
    private final static int COMPLETION_DELAY = 2 * 60 * 1000;

    /**
     * Basic state
     */
    private String _name;
    private GBrirotoPrivate _briroto;
    private GTicketParent _parent;
    private String _id;
    private String _code;
    private String _reference;
    private boolean _watching;
    private boolean _mine;
    private boolean _standalone;
    private int _state;
    private boolean _completed;

    /**
     * Invite/ownership
     */
    private GVector<GInvite> _invites;
    private GAppProfile _owner;
    private String _providerId;
    private GPrimitive _providerData;

    /**
     * Message and duration
     */
    private int _duration;
    private long _startTime;
    private long _expireTime;
    private long _lastExpireTime;
    private String _message;
    private GPlace _destination;
    private GTravelMode _travelMode;

    /**
     * Location tracking
     */
    private GTicketProtocol _ticketProtocol;
    private GCorrectedTime _correctedTime;
    private GTrackPrivate _track;
    private String _source;
    private long _eta;
    private long _etaTimestamp;
    private GTrack _route;
    private long _next;

    /**
     * Request ticket
     */
    private GTicket _requestTicket;
    private boolean _requestNoReply;
    private String _requestScenario;


    private GHashtable<Long, GHashtable<String, GDataRow>> _properties;
    private GRegion _xoaRegion;
    private Runnable _expireTimer;
    private Runnable _completionTimer;
    private int _postRatePeriod;

    private long _watchingExpireTime;
    private boolean _someoneWatching;

    private int _lockedStateMask;

    private CommonSink _eventSink;

    public TicketImpl(boolean watching)
    {
        // Mark whether this is our own ticket or a ticket that we're
        // just watching

        _watching = watching;

        // Default state

        _mine = true;
        _standalone = true;
        _state = 1;
        _invites = new GVector<GInvite>();
        _startTime = 0;
        _expireTime = 0;
        _lastExpireTime = 0;
        _duration = 0;
        _track = new TrackImpl();
        _eta = 0;
        _etaTimestamp = 0;
        _completed = false;
        _next = 0;
        _properties = new GHashtable<Long, GHashtable<String, GDataRow>>();
        _postRatePeriod = 2 * 60 * 1000;
        _watchingExpireTime = 0;
        _someoneWatching = false;
        // States 32 | 64 | 128 | 256 | 512 block modifications
        _lockedStateMask = 992;
        _eventSink = new CommonSink(Helpers.staticString("Ticket"));
        _requestNoReply = false;
    }

    @Override
    public void encode(GPrimitive p, int ctx)
    {
        if (!Helpers.isEmpty(_id))
        {
            p.put(Helpers.staticString("id"), _id);
        }
        if (!Helpers.isEmpty(_code))
        {
            p.put(Helpers.staticString("code"), _code);
        }
        if (!Helpers.isEmpty(_reference))
        {
            p.put(Helpers.staticString("ref"), _reference);
        }
        if (!Helpers.isEmpty(_name))
        {
            p.put(Helpers.staticString("name"), _name);
        }
        p.put(Helpers.staticString("stal"), _standalone);
        p.put(Helpers.staticString("sts"), _startTime);
        p.put(Helpers.staticString("ets"), _expireTime);
        p.put(Helpers.staticString("dur"), _duration);
        p.put(Helpers.staticString("st"), _state);
        p.put(Helpers.staticString("cmpl"), _completed);
        p.put(Helpers.staticString("lets"), _lastExpireTime);

        if (!Helpers.isEmpty(_message))
        {
            p.put(Helpers.staticString("msg"), _message);
        }
        if (_destination != null)
        {
            GPersistable destinationP = (GPersistable) _destination;
            GPrimitive destinationData = new Primitive(2);
            destinationP.encode(destinationData, ctx);
            p.put(Helpers.staticString("dst"), destinationData);
        }

        int size = _invites.length();
        if (size > 0)
        {
            GPrimitive recs = new Primitive(1);
            for (int ii = 0; ii < size; ++ii)
            {
                GInvitePrivate rec = (GInvitePrivate) _invites.elementAt(ii);
                GPrimitive recData = new Primitive(2);
                rec.encode(recData, ctx);
                recs.put(recData);
            }
            p.put(Helpers.staticString("recs"), recs);
        }
        p.put(Helpers.staticString("eta"), _eta);
        p.put(Helpers.staticString("etaTs"), _etaTimestamp);

        if (_route != null)
        {
            GTrackPrivate routeP = (GTrackPrivate) _route;
            GPrimitive routeData = new Primitive(2);
            routeP.encode(routeData, ctx);
            p.put(Helpers.staticString("route"), routeData);
        }

        if (_owner != null)
        {
            GPersistable ownerP = (GPersistable) _owner;
            GPrimitive ownerData = new Primitive(2);
            ownerP.encode(ownerData, ctx);
            p.put(Helpers.staticString("owner"), ownerData);
        }
        if (_travelMode != null)
        {
            GPersistable travelModeP = (GPersistable) _travelMode;
            GPrimitive travelModeData = new Primitive(2);
            travelModeP.encode(travelModeData, ctx);
            p.put(Helpers.staticString("trMd"), travelModeData);
        }
    }

    @Override
    public void decode(GPrimitive p)
    {
        _id = p.getString(Helpers.staticString("id"));

        String code = p.getString(Helpers.staticString("code"));
        if (!Helpers.isEmpty(code))
        {
            code = TicketCode.cleanupInviteCode(code);
            setCode(code);

            // and make sure id is always set from code
            setId(code);
        }

        _reference = p.getString(Helpers.staticString("ref"));
        _standalone = p.getBool(Helpers.staticString("stal"));
        _completed = p.getBool(Helpers.staticString("cmpl"));

        long startTime = p.getLong(Helpers.staticString("sts"));
        long expireTime = p.getLong(Helpers.staticString("ets"));
        long duration = p.getLong(Helpers.staticString("dur"));
        int state = (int) p.getLong(Helpers.staticString("st"));

        setStartTime(startTime);
        setExpireTime(expireTime, true);
        // The order matters. setStartTime and setExpireTime both overwrite _duration from the time
        // span, so the stored value has to be applied last to survive.
        setDuration((int) duration);      // restore the stored duration after setExpireTime() recalculated it

        // Zero is not a valid state bit. A missing "st" key would read as 0, so it falls back to 1
        // ("none").
        _state = state != 0 ? state : 1;  // default when no state is stored

        _name = p.getString(Helpers.staticString("name"));
        _message = p.getString(Helpers.staticString("msg"));

        GPrimitive destinationData = p.get(Helpers.staticString("dst"));
        if (destinationData != null)
        {
            GPersistable destinationP = new PlaceImpl();
            destinationP.decode(destinationData);
            setDestination((GPlace) destinationP);
        }

        GPrimitive recs = p.get(Helpers.staticString("recs"));
        if (recs != null)
        {
            int size = recs.size();
            for (int ii = 0; ii < size; ++ii)
            {
                GPrimitive recData = recs.get(ii);
                GInvitePrivate rec = new InviteImpl();
                rec.decode(recData);
                addInviteCore(rec);
            }
        }

        _eta = p.getLong( Helpers.staticString("eta"));
        _etaTimestamp = p.getLong(Helpers.staticString("etaTs"));
        GPrimitive routeData = p.get(Helpers.staticString("route"));
        if (routeData != null)
        {
            GTrackPrivate route = new TrackImpl();
            route.decode(routeData);
            _route = route;
        }

        GPrimitive ownerData = p.get(Helpers.staticString("owner"));
        if (ownerData != null)
        {
            _owner = new AppOwner();
            _owner.decode(ownerData);
        }

        GPrimitive travelModeData = p.get(Helpers.staticString("trMd"));
        if (travelModeData != null)
        {
            _travelMode = new TravelModeImpl();
            _travelMode.decode(travelModeData);
        }
    }

    public static String stateName(int state)
    {
        String name;
        switch (state)
        {
        case 1: name = Helpers.staticString("none"); break;
        case 2: name = Helpers.staticString("adding"); break;
        case 4: name = Helpers.staticString("invalid"); break;
        case 16: name = Helpers.staticString("active"); break;
        case 32: name = Helpers.staticString("expiring"); break;
        case 64: name = Helpers.staticString("expired"); break;
        case 128: name = Helpers.staticString("deleting"); break;
        case 256: name = Helpers.staticString("deleted"); break;
        case 512: name = Helpers.staticString("failed_to_create"); break;
        case 1024: name = Helpers.staticString("cancelled"); break;
        default: name = Helpers.staticString("unknown"); break;
        }
        return name;
    }

    public static int stateFromName(String name)
    {
        int state = 1;
        if (!Helpers.isEmpty(name))
        {
            name = name.toLowerCase();
            if (name.equals("adding")) state = 2;
            else if (name.equals("invalid")) state = 4;
            else if (name.equals("active")) state = 16;
            else if (name.equals("expiring")) state = 32;
            else if (name.equals("expired")) state = 64;
            else if (name.equals("deleting")) state = 128;
            else if (name.equals("deleted")) state = 256;
            else if (name.equals("failed_to_create")) state = 512;
            else if (name.equals("cancelled")) state = 1024;
        }
        return state;
    }

    //----------------------------------
    // GTicket methods
    //----------------------------------

    @Override
    public String getId()
    {
        return _id;
    }

    @Override
    public boolean isWatching()
    {
        return _watching;
    }

    @Override
    public boolean isMine()
    {
        return _mine;
    }

    @Override
    public boolean isSibling()
    {
        return !_mine;
    }

    @Override
    public GPrimitive getVisibility()
    {
        GPrimitive visibility = getProperty(0, Helpers.staticString("visibility"));
        return visibility != null ? visibility.clone() : null;
    }

    @Override
    public boolean isVisible()
    {
        GPrimitive visibility = getVisibility();
        if (visibility == null)
        {
            return true;
        }

        String loc = visibility.getString(GC.TICKET_VISIBILITY_KEY_LOCATION());
        return Helpers.safeEquals(loc, GC.TICKET_VISIBILITY_LOCATION_VISIBLE());
    }

    @Override
    public String getCode()
    {
        return _code;
    }

    @Override
    public String getReference()
    {
        return _reference;
    }

    @Override
    public int getState()
    {
        return _state;
    }

    @Override
    public GAppProfile getOwner()
    {
        return _owner;
    }

    @Override
    public String getProviderId()
    {
        return _providerId;
    }

    @Override
    public GPrimitive getProviderData()
    {
        return _providerData;
    }

    @Override
    public GUser getUser()
    {
        if (_briroto == null)
        {
            return null;
        }

        if ((GTicketParent) _briroto.getHistoryManager() == _parent)
        {
            return _briroto.getUserManager().getSelf();
        }
        else
        {
            return (GUser) _parent;
        }
    }

    @Override
    public boolean isActive()
    {
        // 0x12 is 2 | 16, the "adding" and "active" states. Only our own tickets count as active.
        return ((_state & 0x12) != 0) && _mine;     // (state & (2 | 16)) != 0
    }

    @Override
    public boolean isCompleted()
    {
        // A ticket is considered completed if more than 2 minutes has
        // passed since the ticket itself expired.

        return _completed || (64 == _state && _expireTime + COMPLETION_DELAY < getTime());
    }

    @Override
    public GArray<GInvite> getInvites()
    {
        return _invites;
    }

    @Override
    public int getDuration()
    {
        // actual duration between start and expiration if both are known, otherwise the stored duration
        return (0L != _startTime && 0L != _expireTime) ? ((int) (_expireTime - _startTime)) : _duration;
    }

    @Override
    public long getStartTime()
    {
        return _startTime;
    }

    @Override
    public long getExpireTime()
    {
        return _expireTime;
    }

    @Override
    public String getMessage()
    {
        return _message;
    }

    @Override
    public GPlace getDestination()
    {
        return _destination;
    }

    @Override
    public GTrack getTrack()
    {
        return _track;
    }

    @Override
    public void updateEta(long eta)
    {
        // An eta of 0 uses mode 0 to clear the ETA. Any other value uses mode 1. A routeUpdate of
        // -1 leaves the route untouched.
        updateEta((0 == eta ? 0 : 1), getTime(), eta, -1, null);
    }

    @Override
    public long getEta()
    {
        // The stored ETA counts down with elapsed time. For example, eta 600000 stamped at t=1000
        // and read at t=61000 gives 540000. Before the ticket is attached, the raw value is
        // returned.
        return (_briroto == null || 0L == _eta) ? _eta : _eta - (_briroto.getTime() - _etaTimestamp);
    }

    @Override
    public void updateRoute(GTrack route)
    {
        // An etaMode of -1 leaves the ETA untouched. A null route uses routeUpdate 0, which clears
        // the stored route.
        updateEta(-1, 0, 0, (route == null ? 0 : 1), route);
    }

    @Override
    public GTrack getRoute()
    {
        return _route;
    }

    @Override
    public GTravelMode getTravelMode()
    {
        return _travelMode;
    }

    @Override
    public long getEtaRaw()
    {
        return _eta;
    }

    @Override
    public long getEtaTs()
    {
        return _etaTimestamp;
    }

    @Override
    public GInvite findInviteByCode(String code)
    {
        if (Helpers.isEmpty(code))
        {
            return null;
        }

        int size = _invites.size();
        for (int ii = 0; ii < size; ++ii)
        {
            GInvite i = (GInvite) _invites.elementAt(ii);
            String str = i.getCode();
            if (Helpers.isEmpty(str))
            {
                continue;
            }
            if (code.equals(str))
            {
                return i;
            }
        }
        return null;
    }

    @Override
    public GInvite findInviteByAddress(String address)
    {
        if (Helpers.isEmpty(address))
        {
            return null;
        }

        int size = _invites.size();
        for (int ii = 0; ii < size; ++ii)
        {
            GInvite i = (GInvite) _invites.elementAt(ii);
            String str = i.getAddress();
            if (Helpers.isEmpty(str))
            {
                continue;
            }
            if (address.equals(str))
            {
                return i;
            }
        }
        return null;
    }

    @Override
    public GInvite findInviteByType(int type)
    {
        int size = _invites.size();
        for (int ii = 0; ii < size; ++ii)
        {
            GInvite i = (GInvite) _invites.elementAt(ii);
            if (i.getType() == type)
            {
                return i;
            }
        }
        return null;
    }

    @Override
    public boolean canAddInvite(GInvite invite)
    {
        if (_invites.contains(invite))
        {
            return false;
        }

        GInvitePrivate i = (GInvitePrivate) invite;
        if (i.getBriroto() != null)
        {
            // A non-null briroto means the invite already belongs to a started ticket. Sharing it
            // would let two owners reset its briroto.
            return false;   // already attached to ticket or another object
        }

        int type = invite.getType();
        switch (type)
        {
        // Types 4, 5, 9 and 10 are limited to one per ticket. Their address is not checked.
        case 4:
        case 5:
        case 9:
        case 10:
        {
            // only allow one invite of each of these types
            if (null != findInviteByType(type))
            {
                return false;
            }
            break;
        }
        // Types 8 and 11 share a single slot, so either one blocks the other.
        case 8:
        case 11:
        {
            // only allow one invite of type 8 or 11 per ticket
            if (null != findInviteByType(11) || null != findInviteByType(8))
            {
                return false;
            }

            // make sure non-blank address
            if (8 == type && Helpers.isEmpty(invite.getAddress()))
            {
                return false;
            }
            // make sure non-blank subtype
            if (11 == type && Helpers.isEmpty(invite.getSubtype()))
            {
                return false;
            }
            break;
        }
        // Type 6 has no limit on count and no address requirement.
        case 6:
        {
            break;
        }
        default:
        {
            // All other types are unique per address, so two invites of different types with the
            // same address still clash.
            String address = invite.getAddress();

            // require a non-blank address that is not already on the ticket
            if (Helpers.isEmpty(address) || (null != findInviteByAddress(address)))
            {
                return false;
            }
            break;
        }
        }

        return true;
    }

    @Override
    public boolean addInvite(GInvite invite)
    {
        // Make sure we're not watching or handling a sibling's
        // ticket. In all that cases, return immediately.

        if (_watching || !_mine)
        {
            return false;
        }

        // Make sure the ticket has not expired.

        if (64 == _state)
        {
            return false;
        }

        // Make sure we got valid invite and it's not already
        // on the ticket.

        if (null == invite || !canAddInvite(invite))
        {
            return false;
        }

        // Add invite
        addInviteCore(invite);

        // Try to send it
        if (_briroto != null)
        {
            invite.applyBrand(_briroto.getBrand());

            // If we have an id, notify the server
            if (!Helpers.isEmpty(_id))
            {
                _ticketProtocol.addInvite(Helpers.wrapThis(this), (GInvitePrivate) invite);
            }
        }
        return true;
    }

    @Override
    public boolean deleteInvite(GInvite invite)
    {
        if (_watching || !_mine)
        {
            return false;
        }

        if (64 == _state)
        {
            return false;
        }

        if (null == invite || !_invites.contains(invite))
        {
            return false;
        }

        // Invites in state 5 or 6 cannot be deleted. States 7 and 9 are removed locally right away
        // with a watching-state refresh. All others go through the server when the ticket has an
        // id.
        int state = invite.getState();
        if (5 == state || 6 == state)
        {
            return false;
        }
        else if (7 == state || 9 == state)
        {
            removeInvite(invite, true);
        }
        else if (_briroto == null || Helpers.isEmpty(_id))
        {
            // If we don't have an id, just do local removal
            removeInvite(invite, false);
        }
        else  // _briroto != null
        {
            // Do we need to ask the server to remove it?
            if (Helpers.isEmpty(invite.getCode()))
            {
                return false;
            }
            _ticketProtocol.deleteInvite(Helpers.wrapThis(this), (GInvitePrivate) invite);
        }

        return true;
    }

    @Override
    public boolean isSomeoneWatching()
    {
        // Before start there is no corrected time, so 0 is compared. This reads as watched only
        // while _watchingExpireTime is still positive.
        return ((_correctedTime != null) ? _correctedTime.getTime() : 0) < _watchingExpireTime;
    }

    @Override
    public void setRequestEndTime(long time)
    {
        // abort if ticket has been created or has id or code
        if (_briroto != null || !Helpers.isEmpty(_id) || !Helpers.isEmpty(_code))
        {
            return;
        }

        _expireTime = time;
    }

    @Override
    public void setRequestTicket(GTicket ticket)
    {
        _requestTicket = ticket;
    }

    @Override
    public GTicket getRequestTicket()
    {
        return _requestTicket;
    }

    @Override
    public void setRequestNoReply(boolean noReply)
    {
        // abort if ticket has been created or has id or code
        if (_briroto != null || !Helpers.isEmpty(_id) || !Helpers.isEmpty(_code))
        {
            return;
        }

        _requestNoReply = noReply;
    }

    @Override
    public boolean getRequestNoReply()
    {
        return _requestNoReply;
    }

    @Override
    public void setRequestScenario(String scenario)
    {
        // abort if ticket has been created or has id or code
        if (_briroto != null || !Helpers.isEmpty(_id) || !Helpers.isEmpty(_code))
        {
            return;
        }

        _requestScenario = scenario;
    }

    @Override
    public String getRequestScenario()
    {
        return _requestScenario;
    }


    @Override
    public boolean setVisibility(String location, String context)
    {
        // Return immediately for watched tickets or when the
        // current state does not allow changes.

        if (_watching || (_lockedStateMask & _state) != 0)
        {
            return false;
        }

        // Make sure we're using correct values
        if (!Helpers.safeEquals(GC.TICKET_VISIBILITY_LOCATION_HIDDEN(), location) && !Helpers.safeEquals(GC.TICKET_VISIBILITY_LOCATION_VISIBLE(), location))
        {
            return false;
        }

        // Make sure that the location or context property is different than what we have

        boolean changed = true;
        GPrimitive existingVisibility = getVisibility();
        if (null != existingVisibility)
        {
            String existingLocation = existingVisibility.getString(GC.TICKET_VISIBILITY_KEY_LOCATION());
            String existingContext = existingVisibility.getString(GC.TICKET_VISIBILITY_KEY_CONTEXT());
            // Both location and context are compared. Changing only the context still counts as a
            // change and is stored and sent.
            changed = !Helpers.safeEquals(existingLocation, location) || !Helpers.safeEquals(existingContext, context);
        }

        if (!changed)
        {
            return false;
        }

        GPrimitive property = new Primitive(2);
        property.put(GC.TICKET_VISIBILITY_KEY_LOCATION(), location);
        property.put(GC.TICKET_VISIBILITY_KEY_CONTEXT(), context);
        storeProperty(0, Helpers.staticString("visibility"), property);

        // If we haven't been started yet, return

        if (_briroto == null)
        {
            return true;
        }

        // Modify ordering of this ticket with its peers if necessary

        if (null != _parent)
        {
            _parent.orderChanged();
        }

        // If we have a id, tell the server about the change

        if (null != getId())
        {
            _ticketProtocol.setVisibility(Helpers.wrapThis(this), property);
        }

        // If visibility changed, the start/stop location may change

        _briroto.startStopLocation();

        // Notify listeners

        eventsOccurred(_briroto, 4, 8, Helpers.wrapThis(this));
        return true;
    }

    @Override
    public boolean modify(int duration, String message, GPlace destination)
    {
        // Return immediately for watched tickets or when the
        // current state does not allow changes.

        if (_watching || (_lockedStateMask & _state) != 0)
        {
            return false;
        }

        // If we don't own the ticket, only allow expiring it
        if (!_mine)
        {
            // Siblings may only pass 0, which expires the ticket. A message or destination on a
            // sibling is silently dropped.
            if (0 != duration)
            {
                return false;
            }

            message = null;
            destination = null;
        }

        // Update values

        int events = 0;
        // A duration of -1 means "unchanged". Other negative values are rejected before any field
        // is touched.
        if (-1 != duration)
        {
            if (duration < 0)
            {
                return false;
            }

            events |= 16;
            _duration = duration;
        }
        if (!Helpers.isEmpty(message))
        {
            events |= 0x20;
            _message = message;
        }

        if (destination != null)
        {
            events |= 0x40;
            setDestination(destination);
        }

        // If we haven't been started yet, we're done

        if (_briroto == null)
        {
            return true;
        }

        // Get ticket for callback use

        GTicketPrivate ticket = Helpers.wrapThis(this);

        // If the duration changed, update the expire time

        if (-1 != duration)
        {
            // A duration of 0 is a truncation. It is logged to diagnostics before the expire time
            // moves.
            if (0 == duration)
            {
                logTruncated(ticket);
            }

            // clamp duration to the maximum ticket duration
            _duration = Math.min(_duration, _briroto.getConfig().getMaximumTicketDuration());
            // actual=false moves only _lastExpireTime, which opens the expiring window until the
            // server confirms the new time.
            setExpireTime(_briroto.getTime() + _duration, false);
        }

        // If the destination changed and ETA mode is 2, reset ETA and route
        if (null != destination && 2 == _briroto.getEtaMode())
        {
            // 0x300 is 256 (ETA) | 512 (route). Both become stale when the destination changes in
            // ETA mode 2.
            events |= 0x300;
            setEta(0, 0);
            setRoute(null);
        }

        // If we have an id, tell the server

        if (!Helpers.isEmpty(_id))
        {
            if (0 == duration)
            {
                // Duration 0 becomes an expire request and -1 sends nothing. updateTicket below is
                // still called, even when message and destination are null.
                _ticketProtocol.expireTicket(ticket);
            }
            else if (-1 != duration)
            {
                _ticketProtocol.updateTicket(ticket);
            }

            // always send message and destination updates
            _ticketProtocol.updateTicket(ticket, message, destination);
        }

        // Notify listeners

        if (events != 0)
        {
            eventsOccurred(_briroto, 4, events, ticket);
            _briroto.eventsOccurred(_briroto, 1, 524288, ticket);
        }
        return true;
    }

    @Override
    public boolean extend(int seconds)
    {
        // Return immediately for watched tickets or when the
        // current state does not allow changes.

        if (_watching || (_lockedStateMask & _state) != 0)
        {
            return false;
        }

        // Only positive extensions are allowed
        if (seconds <= 0)
        {
            return false;
        }

        // Calculate new duration
        int newDuration = 0;
        // A ticket that has not started has no expire time yet, so the extension simply grows the
        // requested length.
        if (0 == _startTime)
        {
            // Ticket has not started, add to the stored duration
            newDuration = _duration + seconds;
        }
        else
        {
            if (null == _id)
            {
                // No id yet, add to the time left
                if (_briroto == null)
                {
                    return false;
                }

                // This is the remaining time plus the extension. For example, expire 100000, now
                // 40000 and 30000 added give a new duration of 90000.
                newDuration = (int) _expireTime - (int) _briroto.getTime() + seconds;
            }
            else
            {
                // Does duration match actual start time/expire time?
                int requestDuration = (int) _expireTime - (int) _startTime;

                // A stored duration that differs from the real span means an earlier change is
                // still pending. The new extension stacks on that request instead of on the time
                // left.
                if (_duration != requestDuration)
                {
                    // Not a match, increase the stored duration
                    newDuration = _duration + seconds;
                }
                else
                {
                    // Add time to the time left
                    if (_briroto == null)
                    {
                        return false;
                    }

                    newDuration = (int) _expireTime - (int) _briroto.getTime() + seconds;
                }
            }
        }

        return modify(newDuration, null, null);
    }

    @Override
    public boolean clear(boolean message, boolean destination)
    {
        // Return immediately for watched, sibling or expired tickets.

        if (_watching || !_mine || 64 == _state)
        {
            return false;
        }

        // Set new values
        int events = 0;
        if (message)
        {
            events |= 0x20;
            _message = null;
        }
        if (destination)
        {
            setDestination(null);

            // Clearing the destination also clears both ETA and route, because they were derived
            // from it.
            updateEta(0, 0, 0, 0, null);
            events |= 0x40;
        }

        // If we have been started
        if (_briroto != null)
        {
            GTicket ticket = Helpers.wrapThis(this);

            // If we have an id, tell the server
            if (!Helpers.isEmpty(_id))
            {
                _ticketProtocol.clearTicket(ticket, message, destination);
            }

            // Notify listeners
            if (events != 0)
            {
                eventsOccurred(_briroto, 4, events, ticket);
                _briroto.eventsOccurred(_briroto, 1, 524288, ticket);
            }
        }
        return true;
    }

    @Override
    public boolean expire()
    {
        return this.modify(0, null, null);
    }

    @Override
    public boolean appendData(long partnerId, String property, GPrimitive data)
    {
        // Return immediately for watched, sibling or expired tickets.

        if (_watching || !_mine || 64 == _state)
        {
            return false;
        }

        // Reject negative partner ids
        if (partnerId < 0)
        {
            return false;
        }

        // Validate property is valid
        if (Helpers.isEmpty(property))
        {
            return false;
        }

        // Validate that data is non-null
        if (data == null)
        {
            return false;
        }

        int changed;

        // Data of type 64 clears the property
        if (64 == data.type())
        {
            clearProperty(partnerId, property);
            changed = 8388608;
        }
        else
        {
            storeProperty(partnerId, property, data);
            changed = 4194304;
        }

        // If we haven't been started yet, we're done
        if (_briroto == null)
        {
            return true;
        }

        // Keep track of new data
        DataRowImpl dataRow = new DataRowImpl(_briroto.getTime(), partnerId, property, data);
        GVector<GDataRow> dataSet = new GVector<GDataRow>();
        dataSet.addElement(dataRow);

        // Notify listeners
        TicketDataEvent event = new TicketDataEvent(Helpers.wrapThis(this), dataSet);
        this.eventsOccurred(_briroto, 4, changed, event);

        // If we have an id, tell the server
        if (!Helpers.isEmpty(_id))
        {
            _ticketProtocol.appendData(Helpers.wrapThis(this), partnerId, property, data);
        }
        return true;
    }

    @Override
    public GPrimitive getProperty(long partnerId, String property)
    {
        GDataRow dataRow = getPropertyData(partnerId, property);
        return (null == dataRow) ? null : dataRow.getValue();
    }

    @Override
    public GDataRow getPropertyData(long partnerId, String property)
    {
        GHashtable<String, GDataRow> map = _properties.get(partnerId);
        return (null == map) ? null : (GDataRow) map.get(property);
    }

    @Override
    public boolean own()
    {
        // Only a sibling's ticket with an id in state 2 or 16 can be owned.

        if (_watching || _mine || _briroto == null || Helpers.isEmpty(_id) || (_state & 0x12) == 0)
        {
            return false;
        }

        // If we have been started

        if (_briroto != null)
        {
            GTicketPrivate ticket = Helpers.wrapThis(this);
            _ticketProtocol.ownTicket(ticket);
        }

        return true;
    }

    @Override
    public void setOwnership(String providerId, GPrimitive providerData)
    {
        // Both the provider id and the data must be present. Otherwise nothing is stored or sent.
        if (providerId == null || providerData == null)
        {
            return;
        }

        _providerId = providerId;
        _providerData = providerData;
        if (_id != null)
        {
            if (null != _briroto)
            {
                GTicketPrivate ticket = Helpers.wrapThis(this);
                _ticketProtocol.handoffTicket(ticket);
            }
        }
    }

    @Override
    public boolean deleteTicket()
    {
        // Return immediately for watched tickets, tickets without an id
        // or tickets in state 32.

        if (_watching || _briroto == null || Helpers.isEmpty(_id) || 32 == _state)
        {
            return false;
        }

        // Send the message
        GTicketPrivate ticket = Helpers.wrapThis(this);
        _ticketProtocol.deleteTicket(ticket);

        return true;
    }

    @Override
    public GTicket clone()
    {
        // The clone has no id, state, times or properties, only duration, message, destination and
        // invites. Each invite goes through addInvite and canAddInvite, so duplicates are dropped.
        TicketImpl ticket = new TicketImpl(false);
        ticket._duration = _duration;
        ticket._message = _message;
        if (_destination != null)
        {
            ticket._destination = (GPlace) (_destination.clone());
        }

        int size = _invites.size();
        for (int ii = 0; ii < size; ++ii)
        {
            // Invites are cloned, because an invite still attached to this ticket would fail the
            // getBriroto() check.
            GInvite rec = ((GInvite) _invites.elementAt(ii)).clone();
            ticket.addInvite(rec);
        }
        return ticket;
    }


    //----------------------------------
    // GTicketPrivate methods
    //----------------------------------

    @Override
    public void setMine(boolean mine)
    {
        _mine = mine;
    }

    @Override
    public void setId(String id)
    {
        _id = id;
    }

    @Override
    public void setCode(String code)
    {
        _code = code;
    }

    @Override
    public void setReference(String reference)
    {
        _reference = reference;
    }

    @Override
    public void setStandalone(boolean standalone)
    {
        _standalone = standalone;
    }

    @Override
    public boolean isStandalone()
    {
        return _standalone;
    }

    @Override
    public void setName(String _name)
    {
        this._name = _name;
    }

    @Override
    public String getName()
    {
        return _name;
    }

    @Override
    public void setSource(String source)
    {
        _source = source;
    }

    @Override
    public String getSource()
    {
        return _source;
    }

    @Override
    public String generateUri()
    {
        return UrlGenerator.generateUri(Helpers.wrapThis(this), _source);
    }

    @Override
    public void setNext(long next)
    {
        _next = next;
    }

    @Override
    public long getNext()
    {
        return _next;
    }

    @Override
    public int getDurationRaw()
    {
        return _duration;
    }

    @Override
    public void setStartTime(long startTime)
    {
        _startTime = startTime;

        if (0L != _expireTime)
        {
            // Once the expire time is known, the duration always follows the real span in ms.
            _duration = (int) (_expireTime - _startTime);
        }
    }

    @Override
    public void setDuration(int duration)
    {
        if (-1 != duration)
        {
            // Negative values other than -1 are clamped to 0. -1 means "leave unchanged".
            _duration = ((duration < 0) ? 0 : duration);
        }
    }

    @Override
    public void setMessage(String message)
    {
        _message = message;
    }

    @Override
    public void setDestination(GPlace place)
    {
        _destination = place;
    }

    @Override
    public void setEta(long etaTimestamp, long eta)
    {
        _eta = eta;
        _etaTimestamp = etaTimestamp;
    }

    @Override
    public void setEtaTs(long timestamp)
    {
        _etaTimestamp = timestamp;
    }

    @Override
    public void setRoute(GTrack route)
    {
        _route = route;
    }

    @Override
    public void visibilityChanged()
    {
        // If we are part of a group, notify group that visibility changed which contains
        // side effect of sorting
        if (_parent != null)
        {
            _parent.orderChanged();
        }

        // Notify listeners that visibility changed
        if (_briroto != null)
        {
            eventsOccurred(_briroto, 4, 8, Helpers.wrapThis(this));
        }
    }

    @Override
    public void setTravelMode(GTravelMode travelMode)
    {
        _travelMode = travelMode;
    }

    @Override
    public void updateTravelMode(GTravelMode travelMode)
    {
        // Return immediately for watched or sibling tickets or when the
        // current state does not allow changes.

        if (_watching || !_mine || (_lockedStateMask & _state) != 0)
        {
            return;
        }

        setTravelMode(travelMode);

        // If we haven't been started yet, we're done

        if (_briroto == null || Helpers.isEmpty(_id))
        {
            return;
        }

        // Get ticket for callback use

        GTicketPrivate ticket = Helpers.wrapThis(this);


        // Tell the server
        _ticketProtocol.updateTravelMode(ticket, travelMode);

        // Notify listeners

        dispatchEvent(ticket, 1024);
    }

    public void storeProperty(long partnerId, String property, GPrimitive data)
    {
        // Properties stored before start get time 0, because there is no corrected clock yet.
        long time = _briroto != null ? _briroto.getCorrectedTime().getTime() : 0;

        setProperty(time, partnerId, property, data);
    }

    @Override
    public void setProperty(long time, long partnerId, String property, GPrimitive data)
    {
        DataRowImpl dataRow = new DataRowImpl(time, partnerId, property, data);
        setPropertyData(dataRow);
    }

    @Override
    public void setPropertyData(GDataRow dataRow)
    {
        Long partnerId = dataRow.getPartnerId();
        GHashtable<String, GDataRow> map = _properties.get(partnerId);
        if (null == map)
        {
            map = new GHashtable<String, GDataRow>();
            _properties.put(partnerId, map);
        }

        String property = dataRow.getName();
        map.put(property, dataRow);
    }

    @Override
    public void clearProperty(long partnerId, String property)
    {
        GHashtable<String, GDataRow> map = _properties.get(partnerId);
        if (null != map)
        {
            map.remove(property);
        }
    }

    @Override
    public Enumeration<Long> getPartnerIds()
    {
        return _properties.keys();
    }

    @Override
    public GMap<String, GDataRow> getPartnerData(long partnerId)
    {
        return _properties.get(partnerId);
    }

    @Override
    public void setCompleted()
    {
        // Only generate event if ticket has not already been set to completed
        if (_completed)
        {
            return;
        }

        // Flag ticket as completed
        _completed = true;

        // Before start only the flag is set. No event or save happens, because there is no sink or
        // manager yet.
        if (null == _briroto)
        {
            return;
        }

        // Stop completion timer if it was still running
        cancelCompletionTimer(_briroto);

        // Notify manager of completion
        notifyEvent(67108864);

        // Make sure tickets get saved as soon as they complete
        save();

        Debug.log(1, "[Ticket.setCompleted] Ticket completed: " + Helpers.safeStr(_id));
    }

    @Override
    public boolean isCompletedRaw()
    {
        return _completed;
    }

    @Override
    public void updateEta(int etaMode, long etaTimestamp, long eta, int routeUpdate, GTrack route)
    {
        // Return immediately for watched, sibling or expired tickets.

        if (_watching || !_mine || 64 == _state)
        {
            return;
        }

        // Update values

        int events = 0;
        if (0 == etaMode)
        {
            _eta = 0;
            _etaTimestamp = 0;
            events |= 256;
        }
        else if ((etaMode > 0) && (eta > 0))
        {
            _eta = eta;
            _etaTimestamp = etaTimestamp;
            events |= 256;
        }

        if (0 == routeUpdate)
        {
            _route = null;
            events |= 0x200;
        }
        else if ((routeUpdate > 0) && (null != route))
        {
            _route = route;
            events |= 0x200;
        }

        // If we haven't been started yet, we're done

        if (_briroto == null || events == 0)
        {
            return;
        }

        // Get ticket for callback use

        GTicket ticket = Helpers.wrapThis(this);

        // Notify listeners

        dispatchEvent(ticket, events);

        // If we have an id, tell the server

        if (!Helpers.isEmpty(_id))
        {
            // The server is sent the stored values, so a mode -1 update resends the current ETA
            // alongside the route change.
            _ticketProtocol.updateTicketEta(ticket, etaMode, _etaTimestamp, _eta, routeUpdate, _route);
        }
    }

    @Override
    public void merge(GTicketPrivate ticket, GBrirotoPrivate briroto, boolean includeInvites, boolean includeDetails)
    {
        // Keep track of data rows of type 64 and other rows separately
        // so we can retain event separation
        GVector<GDataRow> dataRows = null;
        GVector<GDataRow> binRows = null;

        int events = 0;
        boolean mine = ticket.isMine();
        if (mine != _mine)
        {
            setMine(mine);
            events |= 16777216;
        }
        long expireTime = ticket.getExpireTime();
        if (expireTime != _expireTime)
        {
            setExpireTime(expireTime, true);
            events |= 0x10;
        }

        // Update the invite list, if requested
        if (includeInvites)
        {
            // The invite list is replaced, not merged. The old invites lose their briroto without
            // an update event, and 0x4000 fires even when nothing differs.
            removeAllInvites();
            GArray<GInvite> invites = ticket.getInvites();
            int size = invites.length();
            for (int ii = 0; ii < size; ++ii)
            {
                GInvite secondInvite = invites.at(ii);
                addInviteCore(secondInvite);
            }
            events |= 0x4000;
        }

        // Update message, destination, owner, travel mode and data, if requested
        if (includeDetails)
        {
            // Message
            String otherMessage = ticket.getMessage();
            if (!Helpers.safeEquals(_message, otherMessage))
            {
                _message = otherMessage;
                events |= 0x20;
            }

            // Destination
            GPlace destination = ticket.getDestination();
            if (null == destination)
            {
                if (null != _destination)
                {
                    _destination = destination;
                    events |= 0x40;
                }
            }
            else if (null != _destination)
            {
                if (!destination.isEqual(_destination))
                {
                    _destination = destination;
                    events |= 0x40;
                }
            }
            else
            {
                _destination = destination;
                events |= 0x40;
            }

            // Owner
            GAppProfile owner = ticket.getOwner();
            if (null == owner)
            {
                if (null != _owner)
                {
                    setOwner(owner);
                    events |= 0x1000000;
                }
            }
            else if (null != _owner)
            {
                if (!owner.isEqual(_owner))
                {
                    setOwner(owner);
                    events |= 0x1000000;
                }
            }
            else
            {
                setOwner(owner);
                events |= 0x1000000;
            }

            // Travel mode
            GTravelMode travelMode = ticket.getTravelMode();
            if (null == travelMode)
            {
                if (null != _travelMode)
                {
                    setTravelMode(travelMode);
                    events |= 0x400;
                }
            }
            else if (null != _travelMode)
            {
                if (!travelMode.isEqual(_travelMode))
                {
                    setTravelMode(travelMode);
                    events |= 0x400;
                }
            }
            else
            {
                setTravelMode(travelMode);
                events |= 0x400;
            }

            // Visibility
            boolean isVisible = ticket.isVisible();
            // Visibility is only compared, never copied. It lives in the properties table, which
            // is taken over wholesale below.
            if (isVisible != isVisible())
            {
                events |= 8;
            }

            // Completed
            boolean completed = ticket.isCompletedRaw();
            // Completion only moves from false to true. A merge can never clear it.
            if (!_completed && completed != _completed)
            {
                setCompleted();
            }

            // Data Dataset
            dataRows = new GVector<GDataRow>();
            binRows = new GVector<GDataRow>();
            Enumeration<Long> partnerIds = ticket.getPartnerIds();
            while (partnerIds.hasMoreElements())
            {
                long partnerId = partnerIds.nextElement();
                GMap<String, GDataRow> otherDataRowList = ticket.getPartnerData(partnerId);
                if (null != otherDataRowList)
                {
                    Enumeration<String> property = otherDataRowList.keys();
                    while (property.hasMoreElements())
                    {
                        String name = property.nextElement();
                        GDataRow otherDataRow = otherDataRowList.get(name);
                        GDataRow dataRow = getPropertyData(partnerId, name);
                        // Only trigger events for data that doesn't already exist
                        if (null == dataRow || !dataRow.getValue().isEqual(otherDataRow.getValue()))
                        {

                            // Rows of type 64 have a separate change event
                            if (64 == otherDataRow.getValue().type())
                            {
                                binRows.addElement(otherDataRow);
                            }
                            else
                            {
                                dataRows.addElement(otherDataRow);
                            }

                        }
                    }
                }
            }
            // The other ticket's table is shared by reference rather than copied, so later changes
            // on either ticket show up in both.
            _properties = ticket.getProperties();
        }

        GTicket nah = Helpers.wrapThis(this);

        // Data events are only sent if something changed
        if (null != dataRows && dataRows.length() > 0)
        {
            TicketDataEvent event = new TicketDataEvent(nah, dataRows);
            this.eventsOccurred(_briroto, 4, 4194304, event);
        }
        if (null != binRows && binRows.length() > 0)
        {
            TicketDataEvent event = new TicketDataEvent(nah, binRows);
            this.eventsOccurred(_briroto, 4, 8388608, event);
        }

        // Notify listeners, if necessary
        if (events != 0)
        {
            eventsOccurred(_briroto, 4, events, nah);
            _briroto.eventsOccurred(_briroto, 1, 524288, nah);
        }
    }

    @Override
    public void setProperties(GHashtable<Long, GHashtable<String, GDataRow>> properties)
    {
        _properties = properties;
    }

    @Override
    public GHashtable<Long, GHashtable<String, GDataRow>> getProperties()
    {
        return _properties;
    }


    //----------------------------------
    // GTicketPrivate additional methods
    //----------------------------------

    @Override
    public void setBriroto(GBrirotoPrivate briroto, GTicketParent parent)
    {
        // Stash briroto and parent
        GBrirotoPrivate old_briroto = _briroto;
        _briroto = briroto;
        _parent = parent;

        // Update invites
        int size = _invites.size();
        for (int ii = 0; ii < size; ++ii)
        {
            GInvitePrivate invite = (GInvitePrivate) _invites.elementAt(ii);
            invite.setBriroto(_briroto);
        }

        // Start/stop expire timer based on new briroto value

        if (null == _briroto)
        {
            if (null != old_briroto)
            {
                cancelExpireTimer(old_briroto);
                cancelCompletionTimer(old_briroto);
            }
            // Detaching drops the protocol, so server calls after this point would fail on a null
            // _ticketProtocol.
            _ticketProtocol = null;
        }
        else
        {
            if (!_watching)
            {
                // While state 2 is set, updateState is skipped so the pending creation is not
                // overwritten by a time-based state.
                if (0 == (_state & 2))
                {
                    updateState(_briroto.getTime());
                }

                _postRatePeriod = _briroto.getConfig().getPostRatePeriod();
                _correctedTime = _briroto.getCorrectedTime();
                _ticketProtocol = _briroto.getTicketProtocol();
            }
            if (null != _owner)
            {
                attachIconCache();
            }
        }
    }

    @Override
    public void setActive(boolean active)
    {
        if (active)
        {
            // setActive(true) needs a started briroto. _briroto is used without a null check.
            long time = _briroto.getTime();
            if (!_watching)
            {
                boolean changed = updateState(time);
                handleActiveChange(active, changed);
            }
            initiateCompletion(false, time);
        }
        else
        {
            if (!_watching)
            {
                handleActiveChange(active, false);
            }
            cancelCompletionTimer(_briroto);
        }
    }

    @Override
    public boolean setState(int state)
    {
        boolean changed = _state != state;

        // Block disabled state transitions
        switch (_state)
        {
            case 32:
            {
                // only allow moving on to state 64 or 128
                if (0 == (state & 0xc0))
                {
                    return false;
                }
                break;
            }
            case 64:
            {
                // only allow moving on to state 128
                if (0 == (state & 0x80))
                {
                    return false;
                }
                break;
            }
            case 128:
            {
                // only allow moving on to state 256
                if (0 == (state & 0x100))
                {
                    return false;
                }
                break;
            }
        }

        // Store new value
        _state = state;

        // Notify listeners of change, where appropriate
        if (_briroto != null && changed)
        {
            Debug.log(1, "[Ticket.setState] New state: " + Helpers.toString(_state));

            // Stash current time
            long time = _briroto.getTime();

            // Handle end of ticket life
            if (64 == state)
            {
                // Expiry posts a state-change task, flushes pending locations so the last points
                // reach the server, then raises event 2 and starts completion.
                postStateChange();

                // Flush locations on expire, unless we're watching
                if (!_watching)
                {
                    GServerPost post = _briroto.getServerPost();
                    if (post.haveLocationsToPost() && _briroto.okToPost())
                    {
                        post.doPost();
                    }
                }

                notifyEvent(2);
                initiateCompletion(true, time);

                // Make sure tickets get saved as soon as they expire
                save();

                Debug.log(1, "[Ticket.setState] Ticket expired: " + Helpers.safeStr(_id));

            }

            // Handle the expiring state
            else if (32 == state)
            {
                postStateChange();
            }

            // Start/stop expire timer as we transition in/out of expire
            if (!_watching)
            {
                // The expire timer runs only in states 2, 16 and 32. Entering 64 or later cancels it.
                if ((_state & 0x32) != 0)      // (_state & (2 | 16 | 32))
                {
                    startExpireTimer(time);
                }
                else
                {
                    cancelExpireTimer(_briroto);
                }
            }
        }
        return changed;
    }

    @Override
    public boolean updateState(long time)
    {
        boolean changed;

        // No expire time means the ticket is not yet scheduled, so the state stays as it is.
        if (0L == _expireTime)
        {
            changed = false;
        }
        // No expire time change, simple update state based on current time
        else if (_lastExpireTime == _expireTime)
        {
            // The expire time itself still counts as active. Expiry starts 1 ms later.
            changed = time <= _expireTime ? setState(16) : setState(64);
        }
        // Expire time updated, ticket is now in newly defined expire window
        else
        {
            long lastTime = _lastExpireTime;
            long expireTime = _expireTime;

            // The window runs from the older expire time to the newer one in either order. A
            // shortened ticket swaps the bounds so that lastTime <= expireTime always holds.
            if (lastTime >= expireTime)
            {
                lastTime = _expireTime;
                expireTime = _lastExpireTime;
            }

            // Before the expire window
            if (time < lastTime)
            {
                changed = setState(16);
            }
            // After the expire window
            else if (time > expireTime)
            {
                changed = setState(64);
            }
            // Inside the expire window
            else
            {
                changed = setState(32);
            }
        }

        return changed;
    }

    @Override
    public void setOwner(GAppProfile owner)
    {
        _owner = owner;

        if (_briroto != null && _owner != null)
        {
            attachIconCache();
        }
    }

    @Override
    public void setExpireTime(long time, boolean actual)
    {
        // Determine if the expiration time is new
        boolean expire_changed = (_lastExpireTime != time);

        // Stash value
        _lastExpireTime = time;
        // The actual=false case comes from modify. _expireTime keeps its old value until the
        // server confirms, so the ticket stays in state 32 between the two times.
        if (actual)
        {
            _expireTime = time;
            // When start time is known, also update duration to match
            if (0L != _startTime)
            {
                // The duration is derived in ms from the two times. For example, start 1000 and
                // expire 61000 give _duration 60000.
                _duration = (int) (_expireTime - _startTime);
            }
        }

        if (_briroto != null)
        {
            // Need to resort parent
            if (_parent != null && actual)
            {
                _parent.orderChanged();
            }

            // If we updated the expire time and aren't a watcher, check to see whether to start the expire timer
            if (!_watching)
            {
                long time2 = _briroto.getTime();
                boolean state_changed = updateState(time2);
                // This mask covers states 2, 16 and 32. The timer is only restarted here when
                // updateState did not change the state, because setState already starts or cancels
                // the timer whenever the state changes.
                if (expire_changed && !state_changed && 0 != (_state & 0x32))
                {
                    startExpireTimer(time2);
                }
            }
        }
    }

    @Override
    public GBrirotoPrivate getBriroto()
    {
        return _briroto;
    }

    @Override
    public GTicketParent getParent()
    {
        return _parent;
    }

    @Override
    public void addInviteCore(GInvite invite)
    {
        // Update invite
        GInvitePrivate inv = (GInvitePrivate) invite;
        // The invite gets the ticket's briroto, which may be null, so later canAddInvite calls see
        // it as attached.
        inv.setBriroto(_briroto);

        // Add invite to list
        _invites.addElement(invite);
    }

    @Override
    public void removeInvite(GInvite invite, boolean allowUpdate)
    {
        // Update invite
        GInvitePrivate inv = (GInvitePrivate) invite;
        inv.setBriroto(null);

        // Remove invite from list
        _invites.removeElement(invite);

        // Update ticket if we removed one or more recipients
        if (_parent != null)
        {
            GTicket ticket = Helpers.wrapThis(this);
            _parent.inviteRemoved(ticket, invite);
        }

        // Notify listeners
        if (allowUpdate && updateWatchingState() && _briroto != null)
        {
            eventsOccurred(_briroto, 4, 16384, Helpers.wrapThis(this));
        }
    }

    @Override
    public void removeAllInvites()
    {
        while (_invites.size() > 0)
        {
            // Removing from the end keeps the indexes valid while the vector shrinks.
            removeInvite((GInvite)_invites.elementAt(_invites.size() - 1), false);
        }
    }

    @Override
    public boolean updateWatchingState()
    {
        boolean changed = false;

        // Get the most recent last view
        long time = 0;

        int size = _invites.size();
        for (int ii = 0; ii < size; ++ii)
        {
            GInvite invite = (GInvite)_invites.elementAt(ii);
            long inviteTime = invite.getLastViewTime();
            if (inviteTime > time)
            {
                time = inviteTime;
            }
        }

        // Update the watching state
        _watchingExpireTime = time + _postRatePeriod;
        // This needs _correctedTime, which is set only in setBriroto for non-watching tickets.
        // Callers pass allowUpdate only when started.
        boolean someoneWatching = _correctedTime.getTime() < _watchingExpireTime;
        if (_someoneWatching != someoneWatching)
        {
            _someoneWatching = someoneWatching;
            changed = true;
        }
        return changed;
    }

    @Override
    public void setXoaRegion(GRegion region)
    {
        _xoaRegion = region;
    }

    @Override
    public GRegion getXoaRegion()
    {
        return _xoaRegion;
    }

    //--------------------------------
    // Private convenience methods
    //--------------------------------

    private void notifyEvent(int event)
    {
        dispatchEvent(Helpers.wrapThis(this), event);
    }

    private void dispatchEvent(GTicket ticket, int event)
    {
        eventsOccurred(_briroto, 4, event, ticket);
        // Watched tickets raise 32768 with no target on the briroto sink. Our own tickets raise
        // 524288 with the ticket.
        if (_watching)
        {
            _briroto.eventsOccurred(_briroto, 1, 32768, null);
        }
        else
        {
            _briroto.eventsOccurred(_briroto, 1, 524288, ticket);
        }
    }

    private void save()
    {
        // Only watched tickets are saved here, through the user manager. Our own tickets are not
        // saved by this method.
        if (_watching)
        {
            // Flush out ticket so it can be restored later
            ((GUserManagerPrivate) _briroto.getUserManager()).save();
        }
    }

    private void attachIconCache()
    {
        ((GImagePrivate) _owner.getIcon()).attachCache(_briroto.getImageCache());
    }

    private void logTruncated(GTicket ticket)
    {
        // Log the truncation
        _briroto.getDiagnosticsManager().logEvent(ticket, Helpers.staticString("ticket"), Helpers.staticString("state"), Helpers.staticString("truncated"));
    }

    private void handleActiveChange(boolean active, boolean changed)
    {
        // If we're entering or exiting active, manage expire timer
        if (2 != Concurrent.getBackgroundMode())
        {
            if (active)
            {
                // If the state did not change and the ticket is in state 2, 16 or 32, start the timer
                if (!changed && (_state & 0x32) != 0)
                {
                    long time = _briroto.getTime();
                    startExpireTimer(time);
                }
                // Else updateState should handle starting it if valid
            }
            else
            {
                // If we're becoming in-active, cancel the expire timer
                cancelExpireTimer(_briroto);
            }
        }
    }

    private long getTime()
    {
        return (_briroto != null) ? _briroto.getTime() : Concurrent.getTime();
    }

    private void startExpireTimer(long time)
    {
        // Cancel previous task
        if (_expireTimer != null)
        {
            _briroto.getHandler().cancel(_expireTimer);
        }

        // Create new task
        GTicket ticket = Helpers.wrapThis(this);
        _expireTimer = new ExpireTimerTask(this, ticket);

        // Only schedule the timer while Briroto is active
        if (_briroto.isActive())
        {
            // Figure out how long until we need to expire
            long timeToExpire = ((_expireTime < time) ? ((_lastExpireTime < time) ? (50 + time) : _lastExpireTime) : ((_lastExpireTime < time) ? _expireTime : ((_expireTime < _lastExpireTime) ? _expireTime : _lastExpireTime))) - time;

            // Add a small buffer so the transition happens after the expire time
            timeToExpire += 250;
            _briroto.getHandler().postDelayed(_expireTimer, timeToExpire);
            Debug.log(1, "[Ticket.startExpireTimer] Scheduling timer:" + Helpers.toString(timeToExpire));
        }
    }

    private void cancelExpireTimer(GBrirotoPrivate briroto)
    {
        if (null != _expireTimer)
        {
            Debug.log(1, "[Ticket.cancelExpireTimer] Cancelled");
            briroto.getHandler().cancel(_expireTimer);
            _expireTimer = null;
        }
    }

    protected void completeExpireTimer()
    {
        _expireTimer = null;
        if (null == _briroto)
        {
            return;
        }

        long time = _briroto.getCorrectedTime().getTime();
        // A corrected clock can run behind the handler clock. updateState then keeps the current
        // state, and the timer is not rescheduled here.
        if (time < _expireTime)
        {
            Debug.log(4, "[Ticket.completeExpireTimer] Timer has fired prematurely");
        }

        updateState(time);
    }

    private void initiateCompletion(boolean event, long time)
    {
        // If we already have a completion task or if we don't have an id yet, don't do anything
        if (null != _completionTimer || null == _id)
        {
            return;
        }
        // If we're not expired, we never allow completion
        if (64 != _state)
        {
            return;
        }
        // If already completed, we can exit immediately
        if (_completed)
        {
            return;
        }

        // Figure out how long until we need to complete
        long toComplete = (_expireTime + COMPLETION_DELAY) - time;
        if (toComplete > 0)
        {
            // If we're notified of an expiry, initiate completion
            if (event && !_watching)
            {
                if (_mine)
                {
                    GHistoryManagerPrivate history = (GHistoryManagerPrivate) _briroto.getHistoryManager();
                    GTicketPrivate ticket = Helpers.wrapThis(this);
                    history.completeTicket(ticket);
                    Debug.log(1, "[Ticket.initiateCompletion] Completion initiated");
                }
            }

            // Only schedule the timer while Briroto is active
            if (_briroto.isActive())
            {
                // Create new task
                GTicketPrivate ticket = Helpers.wrapThis(this);
                _completionTimer = new CompletionTimerTask(this, ticket);

                // Schedule the task
                _briroto.getHandler().postDelayed(_completionTimer, toComplete);
                Debug.log(1, "[Ticket.initiateCompletion] Timer scheduled");
            }
        }
        else
        {
            // Ticket has completed, notify
            setCompleted();
        }
    }

    private void cancelCompletionTimer(GBrirotoPrivate briroto)
    {
        if (null != _completionTimer)
        {
            Debug.log(1, "[Ticket.cancelCompletionTimer] Cancelled");
            briroto.getHandler().cancel(_completionTimer);
            _completionTimer = null;
        }
    }

    final void onCompletionTimer()
    {
        if (_briroto == null)
        {
            return;
        }

        setCompleted();
        // This is cleared after setCompleted. setCompleted's cancelCompletionTimer therefore also
        // cancels the timer task that is currently running.
        _completionTimer = null;
    }

    private void postStateChange()
    {
        _briroto.getHandler().post(new StateChangeTask(Helpers.wrapThis(this)));
    }

    public void notifyIfStarted()
    {
        if ((_briroto != null) && _briroto.isStarted())
        {
            if (null != _parent)
            {
                _parent.orderChanged();
            }
        }
    }

    @Override
    public boolean isEqual(GCommon obj)
    {
        // The cast runs before the null check. Any GCommon that is not a TicketImpl throws here
        // instead of returning false.
        TicketImpl t2 = (TicketImpl) obj;

        // Compare to null
        if (t2 == null)
        {
            return false;
        }
        // Same object
        if (Helpers.wrapThis(this) == obj)
        {
            return true;
        }
        // Compare messages
        if (!Helpers.safeEquals(_message, t2._message))
        {
            return false;
        }
        // Compare destinations
        if (_destination != null)
        {
            if (!_destination.isEqual(t2._destination))
            {
                return false;
            }
        }
        else if (t2._destination != null)
        {
            return false;
        }

        // Compare invites
        int size1 = _invites.size();
        int size2 = t2._invites.size();
        if (size1 != size2)
        {
            return false;
        }
        boolean found = true;
        // Invites are matched by value in any order. Duplicates are not counted, so the lists
        // [a,a,b] and [a,b,b] compare equal.
        for (int ii = 0; ii < size1; ++ii)
        {
            GInvite i1 = (GInvite) _invites.elementAt(ii);

            found = false;
            for (int jj = 0; jj < size2; ++jj)
            {
                GInvite i2 = (GInvite) t2._invites.elementAt(jj);
                if (i1.isEqual(i2))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                break;
            }
        }
        if (!found)
        {
            return false;
        }

        // They must be equal
        return true;
    }

    //----------------------------------
    // GEventSink methods
    //----------------------------------

    @Override
    public boolean addListener(GEventListener listener)
    {
        return _eventSink.addListener(listener);
    }

    @Override
    public boolean removeListener(GEventListener listener)
    {
        return _eventSink.removeListener(listener);
    }

    @Override
    public GArray<GEventListener> getListeners()
    {
        return _eventSink.getListeners();
    }

    @Override
    public void eventsOccurred(GBriroto source, int type1, int type2, Object target)
    {
        GEventSink eventSink = Helpers.wrapThis(this);
        _eventSink.eventsOccurred(eventSink, source, type1, type2, target);
    }

    @Override
    public boolean hasContext(long id)
    {
        return _eventSink.hasContext(id);
    }

    @Override
    public void associateContext(long id, Object context)
    {
        _eventSink.associateContext(id, context);
    }

    @Override
    public Object getContext(long id)
    {
        return _eventSink.getContext(id);
    }

    @Override
    public void clearContext(long id)
    {
        _eventSink.clearContext(id);
    }

    @Override
    public Enumeration<Long> getContextKeys()
    {
        return _eventSink.getContextKeys();
    }

    @Override
    public void deriveContext(GEventSink parent)
    {
        _eventSink.deriveContext(parent);
    }
}
