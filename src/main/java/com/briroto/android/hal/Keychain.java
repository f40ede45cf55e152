package com.briroto.android.hal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keychain kept in the app's private shared preferences.
 */
class Keychain implements GKeychain
{
    private final SharedPreferences _plain;
    private final SharedPreferences _secure;

    Keychain(Context context, String id)
    {
        String name = "briroto_keychain_" + Helpers.filenameEncode(id);
        _plain = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        _secure = context.getSharedPreferences(name + "_s", Context.MODE_PRIVATE);
    }

    public String load(String key, boolean secure)
    {
        return prefs(secure).getString(key, null);
    }

    public void save(String key, String value, boolean secure)
    {
        prefs(secure).edit().putString(key, value).apply();
    }

    public void remove(String key, boolean secure)
    {
        prefs(secure).edit().remove(key).apply();
    }

    private SharedPreferences prefs(boolean secure)
    {
        return secure ? _secure : _plain;
    }
}
