package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * The groups the user is in. Viewing a group fetches its members. Its events come as event type
 * 8: 1 groups changed, 2 groups sync complete.
 */
class GroupManager extends EventSinkWrapper implements GGroupManagerPrivate
{
    private GBrirotoPrivate _briroto;
    private final GVector<GGroupPrivate> _groups = new GVector<GGroupPrivate>();

    public GroupManager()
    {
        super(Helpers.staticString("Groups"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public void stop()
    {
        _groups.removeAllElements();
        _briroto = null;
    }

    public GArray<GGroupPrivate> getGroups()
    {
        return _groups;
    }

    public GGroupPrivate findGroupByGroupId(String id)
    {
        if (Helpers.isEmpty(id)) {
            return null;
        }
        for (GGroupPrivate group : _groups) {
            if (id.equals(group.getId())) {
                return group;
            }
        }
        return null;
    }

    public void addGroup(GGroupPrivate group)
    {
        if ((null != group) && (null == findGroupByGroupId(group.getId()))) {
            _groups.addElement(group);
            if (null != _briroto) {
                eventsOccurred(_briroto, 8, 1, group);
            }
        }
    }

    /**
     * Adds the group if needed and fetches its members.
     */
    public void viewGroup(GGroupPrivate group)
    {
        if ((null == _briroto) || (null == group) || Helpers.isEmpty(group.getId())) {
            return;
        }
        GGroupPrivate known = findGroupByGroupId(group.getId());
        if (null == known) {
            addGroup(group);
            known = group;
        }
        known.setState(2);
        _briroto.getServerPost().invokeEndpoint(new GroupViewRequest(_briroto, known), true);
    }

    public void checkServerSyncComplete()
    {
        if (null == _briroto) {
            return;
        }
        for (GGroupPrivate group : _groups) {
            if (2 == group.getState()) {
                return;
            }
        }
        eventsOccurred(_briroto, 8, 2, null);
    }
}
