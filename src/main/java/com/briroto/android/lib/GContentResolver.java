package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Gathers people from every registered provider.
 */
interface GContentResolver extends GCommon
{
    void registerProvider(GContentProvider provider);

    /**
     * Hands the people of all providers to the holder.
     */
    void loadPeople(GPeopleHolder holder);
}
