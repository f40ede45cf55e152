package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GDirectory;

/**
 * Where the users and their watched tickets are kept.
 */
class UserStore
{
    public static final String DEFAULT_DATABASE = "users_v2";

    public static ConfigStore open(GBrirotoPrivate briroto)
    {
        ConfigStore store = new ConfigStore();
        store.setupWithBriroto(briroto, null, DEFAULT_DATABASE);
        return store;
    }

    public static GPrimitive load(ConfigStore store)
    {
        GPrimitive data = store.load();
        return (null == data) ? new Primitive(2) : data;
    }

    /**
     * Deletes the user store of every instance in the directory.
     *
     * @param database name of the store, or null for the default one
     */
    public static void clear(GDirectory directory, String database)
    {
        String suffix = ConfigStore.fileNameFor(null, (null == database) ? DEFAULT_DATABASE : database);
        for (String name : directory.getContents()) {
            if (name.equals(suffix) || name.endsWith("_" + suffix)) {
                directory.deleteFile(name);
            }
        }
    }
}
