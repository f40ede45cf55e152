package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Whether the user may send invites of each type: 0 unknown, 1 authenticated, 2 not allowed.
 */
public interface GSocialManagerPrivate extends GCommon
{
    int getAuthenticated(int inviteType);

    void setAuthenticated(int inviteType, int state);
}
