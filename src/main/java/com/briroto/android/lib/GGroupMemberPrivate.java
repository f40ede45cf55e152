package com.briroto.android.lib;

import com.briroto.android.api.GGroupMember;
import com.briroto.android.api.GTicket;

/**
 * Group member operations used inside the library.
 */
public interface GGroupMemberPrivate extends GGroupMember
{
    void setTicket(GTicket ticket);

    void setInviteCode(String code);
}
