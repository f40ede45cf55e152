package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;

/**
 * The user's linked accounts; results of its server calls come back here.
 */
interface GLinkedAccountsManagerPrivate extends GEventSink
{
    void start(GBrirotoPrivate briroto);

    void stop();

    GArray<GLinkedAccountPrivate> getAccounts();

    void refresh();

    boolean link(String type, GPrimitive payload, boolean force);

    void listComplete(GVector<GLinkedAccountPrivate> accounts);

    void listFailed(LinkedAccountError error);

    void linkComplete(GLinkedAccountPrivate account, GLinkedAccountPrivate linked);

    void linkFailed(GLinkedAccountPrivate account, GLinkedAccountPrivate failed);

    void refreshComplete(GLinkedAccountPrivate account, GLinkedAccountPrivate refreshed);

    void refreshFailed(GLinkedAccountPrivate account, GLinkedAccountPrivate failed);
}
