package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;

/**
 * The groups the user belongs to or watches.
 */
public interface GGroupManagerPrivate extends GEventSink
{
    void start(GBrirotoPrivate briroto);

    void stop();

    GArray<GGroupPrivate> getGroups();

    GGroupPrivate findGroupByGroupId(String id);

    void addGroup(GGroupPrivate group);

    /**
     * Starts watching the group.
     */
    void viewGroup(GGroupPrivate group);

    /**
     * Announces the end of the groups sync once no group is still syncing.
     */
    void checkServerSyncComplete();
}
