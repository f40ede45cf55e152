package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * Someone in an address book or on the service, with the ways to reach them.
 */
public interface GPerson extends GCommon
{
    long getId();

    String getName();

    String getLabel();

    String getPhonetic();

    String getImageUrl();

    GArray<GContact> getContacts();
}
