package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPersistable;

/**
 * User operations used inside the library.
 */
public interface GUserPrivate extends GUser, GTicketParent, GPersistable
{
    void setSelf(boolean self);

    void setId(String id);

    void setNicknameCore(String nickname);

    void setAvatar(GImage avatar);

    void setLocation(GLocation location);

    void addTicket(GTicket ticket);

    void removeTicket(GTicket ticket);

    void setBriroto(GBrirotoPrivate briroto);
}
