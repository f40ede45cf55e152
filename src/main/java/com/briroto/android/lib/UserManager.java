package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * The self user and the users whose tickets are watched, kept in the user store between runs.
 * Its events come as event type 3: 1 users changed, 2 self changed.
 */
class UserManager extends EventSinkWrapper implements GUserManagerPrivate
{
    private GBrirotoPrivate _briroto;
    private GPrimitive _store;
    private UserImpl _self = new UserImpl();
    private final GVector<GUser> _users = new GVector<GUser>();
    private final GVector<GUser> _standalone = new GVector<GUser>();
    private final GHashtable<String, GUser> _inviteIndex = new GHashtable<String, GUser>();

    public UserManager()
    {
        super(Helpers.staticString("Users"));
        _self.setSelf(true);
    }

    public void start(GBrirotoPrivate briroto, GPrimitive store)
    {
        _briroto = briroto;
        _store = (null == store) ? new Primitive(2) : store;
        GPrimitive self = _store.get(Helpers.staticString("self"));
        if (null != self) {
            _self.decode(self);
        }
        _self.setSelf(true);
        _self.setBriroto(briroto);
        GPrimitive users = _store.get(Helpers.staticString("users"));
        int count = (null == users) ? 0 : users.size();
        for (int i = 0; i < count; ++i) {
            UserImpl user = new UserImpl();
            user.decode(users.get(i));
            user.setBriroto(briroto);
            _users.addElement(user);
        }
    }

    public void stop()
    {
        if (null == _briroto) {
            return;
        }
        save();
        for (GUser user : _users) {
            ((GUserPrivate)user).setBriroto(null);
        }
        _self.setBriroto(null);
        _users.removeAllElements();
        _standalone.removeAllElements();
        _inviteIndex.clear();
        _briroto = null;
    }

    public GUser getSelf()
    {
        return _self;
    }

    public GArray<GUser> getUsers()
    {
        return _users;
    }

    public GUser findUserByUserId(String id)
    {
        return find(_users, id);
    }

    public void setSelfUserId(String id, boolean joined)
    {
        if (!Helpers.safeEquals(id, _self.getId())) {
            _self.setId(id);
            if (null != _briroto) {
                eventsOccurred(_briroto, 3, 2, _self);
                save();
            }
        }
    }

    public void setSelfLocation(GLocation location, boolean sessionChanged, boolean fromStreamlineCommand)
    {
        _self.setLocation(location);
    }

    public GUserPrivate extractFromCache(String id, boolean searchStandalone)
    {
        GUser user = find(_users, id);
        if ((null == user) && searchStandalone) {
            user = find(_standalone, id);
        }
        if (null == user) {
            UserImpl created = new UserImpl();
            created.setId(id);
            return created;
        }
        return (GUserPrivate)user;
    }

    /**
     * The known user with the same id, or the given one after adding it.
     */
    public GUserPrivate resolveUser(GUserPrivate user)
    {
        GUser known = find(_users, user.getId());
        if (null != known) {
            return (GUserPrivate)known;
        }
        addUser(user);
        return user;
    }

    /**
     * Starts watching the user's ticket; the ticket is kept with its user.
     */
    public GTicket viewTicket(GUserTicket userTicket)
    {
        GUserPrivate user = resolveUser((GUserPrivate)userTicket.getUser());
        GTicketPrivate ticket = (GTicketPrivate)userTicket.getTicket();
        for (int i = 0; i < user.getTickets().length(); ++i) {
            GTicket known = user.getTickets().at(i);
            if (Helpers.safeEquals(known.getId(), ticket.getId())) {
                return known;
            }
        }
        user.addTicket(ticket);
        addTicketToInviteIndex(user, ticket);
        save();
        return ticket;
    }

    public void addTicketToInviteIndex(GUser user, GTicket ticket)
    {
        if (!Helpers.isEmpty(ticket.getCode())) {
            _inviteIndex.put(ticket.getCode(), user);
        }
    }

    public void removeTicketFromInviteIndex(GTicket ticket)
    {
        if (!Helpers.isEmpty(ticket.getCode())) {
            _inviteIndex.remove(ticket.getCode());
        }
    }

    public void addUser(GUserPrivate user)
    {
        if (null != find(_users, user.getId())) {
            return;
        }
        user.setBriroto(_briroto);
        _users.addElement(user);
        if (null != _briroto) {
            eventsOccurred(_briroto, 3, 1, user);
        }
    }

    public void refreshUser(GUserPrivate user)
    {
        if (null != _briroto) {
            user.eventsOccurred(_briroto, 3, 2, user);
        }
    }

    public void removeUser(GUserPrivate user)
    {
        if (_users.removeElement(user)) {
            for (int i = user.getTickets().length() - 1; i >= 0; --i) {
                GTicket ticket = user.getTickets().at(i);
                removeTicketFromInviteIndex(ticket);
                user.removeTicket(ticket);
            }
            user.setBriroto(null);
            if (null != _briroto) {
                eventsOccurred(_briroto, 3, 1, user);
                save();
            }
        }
    }

    public void addStandaloneUser(GUserPrivate user)
    {
        if (null == find(_standalone, user.getId())) {
            user.setBriroto(_briroto);
            _standalone.addElement(user);
            if (null != _briroto) {
                _briroto.eventsOccurred(_briroto, GEP.LISTENER_PLATFORM, GEP.PLATFORM_STANDALONE_USER_ADDED, user);
            }
        }
    }

    public void removeStandaloneUser(GUserPrivate user)
    {
        if (_standalone.removeElement(user)) {
            user.setBriroto(null);
            if (null != _briroto) {
                _briroto.eventsOccurred(_briroto, GEP.LISTENER_PLATFORM, GEP.PLATFORM_STANDALONE_USER_REMOVED, user);
            }
        }
    }

    public void orderChanged()
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 3, 1, null);
        }
    }

    /**
     * Going to the background saves the users.
     */
    public void setActive(boolean active)
    {
        if (!active) {
            save();
        }
    }

    public void modifyUser(GUserPrivate user, String name, String picture)
    {
        if (null != name) {
            user.setNicknameCore(name);
        }
        if (null != picture) {
            ImageImpl avatar = new ImageImpl(picture, null);
            if (null != _briroto) {
                avatar.attachCache(_briroto.getImageCache());
            }
            user.setAvatar(avatar);
        }
        refreshUser(user);
        save();
    }

    /**
     * Writes the users into the store primitive and persists it.
     */
    public void save()
    {
        if (null == _briroto) {
            return;
        }
        GPrimitive self = new Primitive(2);
        _self.encode(self, 0);
        _store.put(Helpers.staticString("self"), self);
        GPrimitive users = new Primitive(1);
        for (GUser user : _users) {
            GPrimitive data = new Primitive(2);
            ((GUserPrivate)user).encode(data, 0);
            users.put(data);
        }
        _store.put(Helpers.staticString("users"), users);
        UserStore.open(_briroto).save(_store);
    }

    private static GUser find(GVector<GUser> users, String id)
    {
        if (Helpers.isEmpty(id)) {
            return null;
        }
        for (GUser user : users) {
            if (id.equals(user.getId())) {
                return user;
            }
        }
        return null;
    }
}
