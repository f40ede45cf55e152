package com.briroto.android.api;

import com.briroto.android.core.GArray;

/**
 * The self user and the users whose tickets are watched.
 */
public interface GUserManager extends GEventSink
{
    GUser getSelf();

    GArray<GUser> getUsers();

    GUser findUserByUserId(String id);
}
