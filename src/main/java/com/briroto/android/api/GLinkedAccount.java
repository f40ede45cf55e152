package com.briroto.android.api;

import com.briroto.android.core.GCommon;

/**
 * An account of another service linked to the user. State: 1 linking, 2 linked, 3 failed,
 * 4 unlinking, 5 not linked. Status: 1 ok, 2 refresh required. Login: 1 enabled, 2 disabled.
 */
public interface GLinkedAccount extends GCommon
{
    String getType();

    int getState();

    int getStatus();

    String getId();

    String getUserName();

    String getDisplayName();

    GServerError getError();

    int getLogin();
}
