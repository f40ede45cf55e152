/*
 * Extends the public user manager API with operations meant for other classes in the library.
 * These cover a start and stop lifecycle plus an active flag, and setting the local user's id and
 * location. They also cover cache lookup and resolution of users, adding, refreshing and removing
 * regular and standalone users, keeping an invite index of tickets, and saving. Only declarations
 * appear here, so no call order or shared state is fixed by this code.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserManager;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

/**
 * This interfaces defines the <code>UserManager</code> API available internally to
 * other classes in the library.
 *
 */
public interface GUserManagerPrivate extends GUserManager
{
    public void start(GBrirotoPrivate briroto, GPrimitive store);
    public void stop();
    public void setSelfUserId(String id, boolean joined);
    public void setSelfLocation(GLocation location, boolean sessionChanged,
                                boolean fromStreamlineCommand);
    public GUserPrivate extractFromCache(String id, boolean searchStandalone);
    public GUserPrivate resolveUser(GUserPrivate user);
    public GTicket viewTicket(GUserTicket user_ticket);
    public void addTicketToInviteIndex(GUser user, GTicket ticket);
    public void removeTicketFromInviteIndex(GTicket ticket);
    public void addUser(GUserPrivate user);
    public void refreshUser(GUserPrivate user);
    public void removeUser(GUserPrivate user);
    public void addStandaloneUser(GUserPrivate user);
    public void removeStandaloneUser(GUserPrivate user);
    public void orderChanged();
    public void setActive(boolean active);
    public void save();
    public void modifyUser(GUserPrivate user, String name, String picture);
}
