package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.core.GCommon;

/**
 * A favourite contact of the phone.
 */
public interface GPhoneFavorite extends GCommon
{
    String getName();

    String getIcon();

    int getType();

    /**
     * A ticket with an invite for this favourite.
     */
    GTicket toTicket();
}
