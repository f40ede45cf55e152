package com.briroto.android.lib;

import com.briroto.android.api.GAppProfile;
import com.briroto.android.api.GImage;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * The app that created a ticket, from the ticket's "app" property.
 */
class AppOwner implements GAppProfile
{
    private String _id;
    private String _name;
    private GImage _icon;

    public AppOwner()
    {
        _icon = new ImageImpl(null, null);
    }

    public AppOwner(String id, String name, String iconUrl)
    {
        _id = id;
        _name = name;
        _icon = new ImageImpl(iconUrl, null);
    }

    public String getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public GImage getIcon()
    {
        return _icon;
    }

    public boolean isEqual(GCommon other)
    {
        if (!(other instanceof GAppProfile)) {
            return false;
        }
        GAppProfile that = (GAppProfile)other;
        return Helpers.safeEquals(_id, that.getId()) && Helpers.safeEquals(_name, that.getName())
            && Helpers.safeEquals(_icon.getUrl(), that.getIcon().getUrl());
    }

    public void encode(GPrimitive p, int flags)
    {
        if (null != _id) {
            p.put(Helpers.staticString("id"), _id);
        }
        if (null != _name) {
            p.put(Helpers.staticString("name"), _name);
        }
        if (null != _icon.getUrl()) {
            p.put(Helpers.staticString("icon"), _icon.getUrl());
        }
    }

    public void decode(GPrimitive p)
    {
        _id = p.getString(Helpers.staticString("id"));
        _name = p.getString(Helpers.staticString("name"));
        _icon = new ImageImpl(p.getString(Helpers.staticString("icon")), null);
    }
}
