package com.briroto.android.lib;

import com.briroto.android.hal.GHashtable;

/**
 * Per invite type, whether the user may send such invites (unknown until told otherwise).
 */
class SocialManager implements GSocialManagerPrivate
{
    private final GHashtable<Integer, Integer> _states = new GHashtable<Integer, Integer>();

    public int getAuthenticated(int inviteType)
    {
        Integer state = _states.get(inviteType);
        return (null == state) ? 0 : state;
    }

    public void setAuthenticated(int inviteType, int state)
    {
        _states.put(inviteType, state);
    }
}
