package com.briroto.android.hal;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;

/**
 * Reads the people in the device's address book.
 */
public interface GContactsProvider extends GCommon
{
    /**
     * An array with one object per person: "id", "name", optional "photo", and arrays "emails"
     * and "phones" of addresses.
     */
    GPrimitive loadPeople();
}
