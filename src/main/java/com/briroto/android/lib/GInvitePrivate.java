package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GPersistable;

/**
 * Invite operations used inside the library.
 */
public interface GInvitePrivate extends GInvite, GPersistable
{
    void setType(int type);

    void setSubtype(String subtype);

    void setName(String name);

    void setAddress(String address);

    void setCode(String code);

    void setUrl(String url);

    void setReference(String reference);

    void setText(String text);

    void setState(int state);

    void setCreatedTime(long time);

    void setLastViewTime(long time);

    void setViewers(int viewers);

    void setViewing(int viewing);

    void setVisible(boolean visible);

    void setTicketId(String ticketId);

    String getTicketId();

    void setPerson(GPerson person);

    void setBriroto(GBrirotoPrivate briroto);

    GBrirotoPrivate getBriroto();
}
