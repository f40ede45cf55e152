package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * Records diagnostic events on the user's tickets and sends them to the server.
 */
public interface GDiagnosticsManager extends GCommon
{
    void start(GBriroto briroto);

    void stop();

    void logEvent(String name);

    void logEvent(String name, String key, String value);

    void logEvent(String name, GPrimitive data);

    void logEvent(GTicket ticket, String name, String key, String value);

    void logEvent(GTicket ticket, String name, GPrimitive data);
}
