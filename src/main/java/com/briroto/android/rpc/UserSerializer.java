package com.briroto.android.rpc;

import com.briroto.android.api.GUser;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GUserPrivate;

/**
 * Users in the messages of the remote calls: {"id", "name", "avatar"}.
 */
class UserSerializer
{
    public static void serializeUser(GUser user, GPrimitive body, boolean avatar)
    {
        if (null != user.getId()) {
            body.put(Helpers.staticString("id"), user.getId());
        }
        if (null != user.getNickname()) {
            body.put(Helpers.staticString("name"), user.getNickname());
        }
        if (avatar && (null != user.getAvatar()) && (null != user.getAvatar().getUrl())) {
            body.put(Helpers.staticString("avatar"), user.getAvatar().getUrl());
        }
    }

    public static void deserializeUser(GUserPrivate user, GPrimitive body)
    {
        user.setId(body.getString(Helpers.staticString("id")));
        user.setNicknameCore(body.getString(Helpers.staticString("name")));
    }
}
