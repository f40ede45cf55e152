package com.briroto.android.lib;

import com.briroto.android.api.GLinkedAccount;
import com.briroto.android.api.GServerError;

/**
 * Linked account operations used inside the library.
 */
interface GLinkedAccountPrivate extends GLinkedAccount
{
    void setType(String type);

    void setState(int state);

    void setStatus(int status);

    void setId(String id);

    void setUserName(String userName);

    void setDisplayName(String name);

    void setLogin(int login);

    void setError(GServerError error);

    void merge(GLinkedAccountPrivate account);
}
