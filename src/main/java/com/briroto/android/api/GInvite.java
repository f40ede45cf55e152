package com.briroto.android.api;

import com.briroto.android.core.GCommon;
import com.briroto.android.lib.GPerson;

/**
 * A recipient of a ticket. Types: 0 unknown, 1 user account, 2 SMS, 3 e-mail, 4 Twitter,
 * 5 Facebook, 6 link, 7 group, 8 Evernote, 9 clipboard, 10 share, 11 app.
 * States: 0 none, 1 server sending, 2 client sending, 3 need to send, 4 succeeded, 5 deleting,
 * 6 deleted, 7 failed to create, 8 failed to send, 9 failed to delete.
 */
public interface GInvite extends GCommon
{
    int getType();

    String getSubtype();

    String getName();

    String getAddress();

    String getCode();

    String getUrl();

    String getReference();

    String getText();

    int getState();

    String getBrand();

    void setBrand(String brand);

    /**
     * Sets the brand unless one is set already.
     */
    void applyBrand(String brand);

    long getCreatedTime();

    long getLastViewTime();

    int getViewers();

    int getViewing();

    boolean isVisible();

    GPerson getPerson();

    void setRequestTicket(GTicket ticket);

    GTicket getRequestTicket();

    GInvite clone();

    boolean isEqual(GCommon other);
}
