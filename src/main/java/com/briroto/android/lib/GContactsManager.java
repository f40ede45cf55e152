package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * Matches invites with people from the address book.
 */
public interface GContactsManager extends GCommon
{
    void start(GBriroto briroto);

    void stop();

    /**
     * Attaches people to the invites in the background. The listener then gets event type
     * GEP.LISTENER_PERSONS with code 1 and the invites as subject.
     */
    boolean resolveInvites(GArray<GInvite> invites, GEventListener listener);
}
