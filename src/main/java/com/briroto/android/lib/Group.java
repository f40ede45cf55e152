package com.briroto.android.lib;

import com.briroto.android.api.GGroupMember;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * A group and its members. Its events come as event type 8.
 */
class Group extends EventSinkWrapper implements GGroupPrivate
{
    private final boolean _owned;
    private String _id;
    private String _name;
    private int _state = 1;
    private final GVector<GGroupMember> _members = new GVector<GGroupMember>();

    public Group(boolean owned)
    {
        super(Helpers.staticString("Group"));
        _owned = owned;
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getState()
    {
        return _state;
    }

    public void setState(int state)
    {
        _state = state;
    }

    public boolean isOwned()
    {
        return _owned;
    }

    public GArray<GGroupMember> getMembers()
    {
        return _members;
    }

    public void addMember(GGroupMemberPrivate member)
    {
        _members.addElement(member);
    }
}
