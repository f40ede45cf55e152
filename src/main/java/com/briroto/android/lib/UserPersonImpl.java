package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

/**
 * A user of the service seen as a person.
 */
class UserPersonImpl implements GPerson
{
    private final GUserPrivate _user;

    public UserPersonImpl(GUserPrivate user)
    {
        _user = user;
    }

    public GUserPrivate getUser()
    {
        return _user;
    }

    public long getId()
    {
        return 0;
    }

    public String getName()
    {
        return (null == _user) ? null : _user.getNickname();
    }

    public String getLabel()
    {
        return null;
    }

    public String getPhonetic()
    {
        return null;
    }

    public String getImageUrl()
    {
        return ((null == _user) || (null == _user.getAvatar())) ? null : _user.getAvatar().getUrl();
    }

    public GArray<GContact> getContacts()
    {
        return new GVector<GContact>();
    }
}
