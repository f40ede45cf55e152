package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;

class GroupMemberImpl implements GGroupMemberPrivate
{
    private final GUser _user;
    private final GTicket _ticket;
    private String _inviteCode;

    public GroupMemberImpl(GUser user, GTicket ticket)
    {
        _user = user;
        _ticket = ticket;
    }

    public GUser getUser()
    {
        return _user;
    }

    public GTicket getTicket()
    {
        return _ticket;
    }

    public String getInviteCode()
    {
        return _inviteCode;
    }

    public void setInviteCode(String code)
    {
        _inviteCode = code;
    }
}
