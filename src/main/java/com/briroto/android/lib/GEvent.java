package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GCommon;

/**
 * An event waiting to be delivered.
 */
interface GEvent extends GCommon
{
    void send(GBriroto briroto);
}
