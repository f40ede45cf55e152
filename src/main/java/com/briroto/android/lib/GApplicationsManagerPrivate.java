package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Apps that can receive tickets (app invites, type 11).
 */
interface GApplicationsManagerPrivate extends GCommon
{
    /**
     * A person standing for the app named by the invite's subtype.
     */
    GPerson createApplicationPerson(GInvitePrivate invite);
}
