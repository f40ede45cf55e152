package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * A user and the tickets of theirs that are watched. Its events come as event type 3.
 */
class UserImpl extends EventSinkWrapper implements GUserPrivate
{
    private String _id;
    private String _nickname;
    private GImage _avatar = new ImageImpl(null, null);
    private GLocation _location;
    private boolean _self;
    private final GVector<GTicket> _tickets = new GVector<GTicket>();
    private GBrirotoPrivate _briroto;

    public UserImpl()
    {
        super(Helpers.staticString("User"));
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getNickname()
    {
        return _nickname;
    }

    public void setNicknameCore(String nickname)
    {
        _nickname = nickname;
    }

    public GImage getAvatar()
    {
        return _avatar;
    }

    public void setAvatar(GImage avatar)
    {
        _avatar = (null == avatar) ? new ImageImpl(null, null) : avatar;
    }

    public GLocation getLocation()
    {
        return _location;
    }

    public void setLocation(GLocation location)
    {
        _location = location;
    }

    public boolean isSelf()
    {
        return _self;
    }

    public void setSelf(boolean self)
    {
        _self = self;
    }

    public GArray<GTicket> getTickets()
    {
        return _tickets;
    }

    public void addTicket(GTicket ticket)
    {
        if (!_tickets.contains(ticket)) {
            _tickets.addElement(ticket);
            ((GTicketPrivate)ticket).setBriroto(_briroto, this);
            orderChanged();
        }
    }

    public void removeTicket(GTicket ticket)
    {
        if (_tickets.removeElement(ticket)) {
            ((GTicketPrivate)ticket).setBriroto(null, null);
        }
    }

    public void setBriroto(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        for (GTicket ticket : _tickets) {
            ((GTicketPrivate)ticket).setBriroto(briroto, (null == briroto) ? null : this);
        }
        if ((null != briroto) && (_avatar instanceof GImagePrivate)) {
            ((GImagePrivate)_avatar).attachCache(briroto.getImageCache());
        }
    }

    // GTicketParent

    /**
     * Keeps the tickets sorted by expiry, latest first.
     */
    public void orderChanged()
    {
        java.util.Collections.sort(_tickets, new java.util.Comparator<GTicket>() {
            public int compare(GTicket a, GTicket b)
            {
                return Long.compare(b.getExpireTime(), a.getExpireTime());
            }
        });
        if (null != _briroto) {
            eventsOccurred(_briroto, 3, 2, this);
        }
    }

    public void inviteCreated(GTicketPrivate ticket, GInvitePrivate invite)
    {
    }

    public void inviteRemoved(GTicket ticket, GInvite invite)
    {
    }

    // GPersistable

    public void encode(GPrimitive p, int flags)
    {
        if (null != _id) {
            p.put(Helpers.staticString("id"), _id);
        }
        if (null != _nickname) {
            p.put(Helpers.staticString("name"), _nickname);
        }
        if (null != _avatar.getUrl()) {
            p.put(Helpers.staticString("avatar"), _avatar.getUrl());
        }
        if (null != _location) {
            GPrimitive location = new Primitive(2);
            ((GLocationPrivate)_location).encode(location, flags);
            p.put(Helpers.staticString("loc"), location);
        }
        GPrimitive tickets = new Primitive(1);
        for (GTicket ticket : _tickets) {
            GPrimitive data = new Primitive(2);
            ((GTicketPrivate)ticket).encode(data, flags);
            tickets.put(data);
        }
        p.put(Helpers.staticString("tckts"), tickets);
    }

    public void decode(GPrimitive p)
    {
        _id = p.getString(Helpers.staticString("id"));
        _nickname = p.getString(Helpers.staticString("name"));
        _avatar = new ImageImpl(p.getString(Helpers.staticString("avatar")), null);
        GPrimitive location = p.get(Helpers.staticString("loc"));
        if (null != location) {
            Location loc = new Location();
            loc.decode(location);
            _location = loc;
        }
        GPrimitive tickets = p.get(Helpers.staticString("tckts"));
        int count = (null == tickets) ? 0 : tickets.size();
        _tickets.clear();
        for (int i = 0; i < count; ++i) {
            TicketImpl ticket = new TicketImpl(true);
            ticket.decode(tickets.get(i));
            ticket.setMine(false);
            _tickets.addElement(ticket);
        }
    }
}
