package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Re-entrant lock: block() acquires, unblock() releases.
 */
public interface GMutex extends GCommon
{
    void block();

    void unblock();
}
