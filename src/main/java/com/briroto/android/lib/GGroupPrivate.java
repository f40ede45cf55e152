package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GGroupMember;
import com.briroto.android.core.GArray;

/**
 * A group of users sharing with each other. States: 1 none, 2 syncing, 3 synced, 4 failed.
 */
public interface GGroupPrivate extends GEventSink
{
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    int getState();

    void setState(int state);

    boolean isOwned();

    GArray<GGroupMember> getMembers();

    void addMember(GGroupMemberPrivate member);
}
