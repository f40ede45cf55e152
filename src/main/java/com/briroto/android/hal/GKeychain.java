package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * Small private key/value store for account and device data. The secure flag keeps an entry
 * apart from the plain ones.
 */
public interface GKeychain extends GCommon
{
    String load(String key, boolean secure);

    void save(String key, String value, boolean secure);

    void remove(String key, boolean secure);
}
