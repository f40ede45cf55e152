package com.briroto.android.lib;

import com.briroto.android.api.GEtaTrigger;
import com.briroto.android.api.GTicket;

/**
 * ETA trigger operations used inside the library.
 */
interface GEtaTriggerPrivate extends GEtaTrigger
{
    String getEtaTicketId();

    void setEtaTicket(GTicket ticket);
}
