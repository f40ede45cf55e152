package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * A parsed link of the service: its kind, the host it came from and its parameters.
 */
public interface GUri extends GCommon
{
    /**
     * 0 not a link of the service, 1 invite codes, 2 ticket, 3 screen, 4 group.
     */
    int getType();

    String getServer();

    GPrimitive getParameters();
}
