package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

/**
 * A private folder of the app holding the library's files.
 */
public interface GDirectory extends GCommon
{
    String getPath();

    GVector<String> getContents();

    boolean exists(String name);

    String readFile(String name);

    boolean writeFile(String name, String content);

    boolean deleteFile(String name);
}
