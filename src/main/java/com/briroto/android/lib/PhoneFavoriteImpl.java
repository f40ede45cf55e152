package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

/**
 * A favourite of the phone: a name, its picture and the invite type to reach it with.
 */
class PhoneFavoriteImpl implements GPhoneFavorite
{
    private final String _name;
    private final String _icon;
    private final int _type;

    public PhoneFavoriteImpl(String name, String icon, int type)
    {
        _name = name;
        _icon = icon;
        _type = type;
    }

    public String getName()
    {
        return _name;
    }

    public String getIcon()
    {
        return _icon;
    }

    public int getType()
    {
        return _type;
    }

    /**
     * The invite only names the favourite; the phone fills in the address when it sends it.
     */
    public GTicket toTicket()
    {
        TicketImpl ticket = new TicketImpl(false);
        ticket.addInviteCore(InviteImpl.createInvite(_type, _name, null));
        return ticket;
    }
}
