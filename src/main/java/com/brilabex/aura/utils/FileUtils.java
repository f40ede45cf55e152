package com.brilabex.aura.utils;

import android.content.Context;
import android.os.Environment;

import com.brilabex.aura.BrilabexPreferences;

import java.io.File;

public class FileUtils {

    public static String getDataDirPath(Context context) {
        return BrilabexPreferences.getDataDirPath(context);
    }

    /**
     * The size in bytes of all files in the folder and its subfolders (of the file itself when it
     * is not a folder); 0 when it doesn't exist.
     */
    public static long getFolderSize(File folder) {
        if (folder == null || !folder.exists()) {
            return 0;
        }
        if (!folder.isDirectory()) {
            return folder.length();
        }
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /**
     * True when the file lies on storage that can be taken out (an SD card).
     */
    public static boolean isFileOnRemovableStorage(File file) {
        try {
            return Environment.isExternalStorageRemovable(file);
        } catch (IllegalArgumentException e) {
            // not on any shared storage: the app's internal folder
            return false;
        }
    }
}
