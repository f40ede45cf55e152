package com.briroto.android.lib;

import com.briroto.android.api.GGroupMember;

/**
 * Group member operations used inside the library.
 */
public interface GGroupMemberPrivate extends GGroupMember
{
    void setInviteCode(String code);
}
