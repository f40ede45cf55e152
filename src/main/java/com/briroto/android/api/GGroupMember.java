package com.briroto.android.api;

/**
 * A member of a group: a user and the ticket they share with it.
 */
public interface GGroupMember extends GUserTicket
{
    String getInviteCode();
}
