package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Counting semaphore: acquire() waits for a permit, notify(n) hands out n permits.
 */
public interface GSemaphore extends GCommon
{
    void acquire();

    void notify(int count);
}
