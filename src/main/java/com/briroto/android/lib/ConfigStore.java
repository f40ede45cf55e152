package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GStorageUnit;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * One primitive kept as a JSON file in the library's folder. The file is named after the
 * instance prefix, an optional user and the store's name.
 */
class ConfigStore implements GStorageUnit
{
    private GDirectory _directory;
    private String _fileName;

    /**
     * Binds the store to its file; must be called before it is used.
     */
    public void setupWithBriroto(GContextHolder holder, String prefix, String user, String name)
    {
        _directory = HalFactory.createDirectory(holder.getContext(), null, true);
        String base = Helpers.isEmpty(user) ? name : (user + "_" + name);
        _fileName = fileNameFor(prefix, base);
    }

    public void setupWithBriroto(GBrirotoPrivate briroto, String user, String name)
    {
        setupWithBriroto(briroto.getContextHolder(), briroto.getPrefix(), user, name);
    }

    public static String fileNameFor(String prefix, String name)
    {
        String base = Helpers.isEmpty(prefix) ? name : (prefix + "_" + name);
        return Helpers.filenameEncode(base) + ".json";
    }

    /**
     * Key of a keychain entry: prefix, optional hash and base name joined by '_'.
     */
    public static String keyFor(String prefix, String hash, String base)
    {
        StringBuilder sb = new StringBuilder(64);
        if (!Helpers.isEmpty(prefix)) {
            sb.append(prefix).append('_');
        }
        if (!Helpers.isEmpty(hash)) {
            sb.append(hash).append('_');
        }
        sb.append(base);
        return sb.toString();
    }

    public boolean exists()
    {
        return (null != _directory) && _directory.exists(_fileName);
    }

    /**
     * The stored primitive, or null when there is none or it does not parse.
     */
    public GPrimitive load()
    {
        if (null == _directory) {
            return null;
        }
        String json = _directory.readFile(_fileName);
        return Helpers.isEmpty(json) ? null : JsonSerializer.toPrimitive(json);
    }

    public void save(GPrimitive data)
    {
        if ((null != _directory) && (null != data)) {
            _directory.writeFile(_fileName, JsonSerializer.toString(data));
        }
    }

    /**
     * Files are written as they are saved, so nothing is left to flush.
     */
    public void stop()
    {
    }
}
