package com.brilabex.aura.setuplocation.filesystemutils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.brilabex.aura.BrilabexPreferences;
import com.brilabex.aura.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the storages the app can keep its data on.
 */
public class FileSystemUtils {

    private final Context mContext;

    public FileSystemUtils(Context context) {
        mContext = context;
    }

    /**
     * The app's folder on each mounted storage (device storage and SD cards), with its free
     * space; the data needs as much space as the current data folder takes.
     */
    public ArrayList<Mmc> getStoragePaths() {
        ArrayList<Mmc> storages = new ArrayList<>();
        long requiredSpace = FileUtils.getFolderSize(new File(BrilabexPreferences.getDataDirPath(mContext)));

        File[] dirs = mContext.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null || !Environment.MEDIA_MOUNTED.equals(getStorageState(dir))) {
                    continue;
                }
                int type = FileUtils.isFileOnRemovableStorage(dir) ? Mmc.TYPE_SD_CARD : Mmc.TYPE_INTERNAL;
                storages.add(new Mmc(dir.getAbsolutePath(), type, getFreeSpace(dir), requiredSpace));
            }
        }

        if (storages.isEmpty()) {
            File dir = mContext.getFilesDir();
            storages.add(new Mmc(dir.getAbsolutePath(), Mmc.TYPE_INTERNAL, getFreeSpace(dir), requiredSpace));
        }
        return storages;
    }

    private static String getStorageState(File dir) {
        try {
            return Environment.getExternalStorageState(dir);
        } catch (IllegalArgumentException e) {
            return Environment.MEDIA_UNKNOWN;
        }
    }

    private static long getFreeSpace(File dir) {
        try {
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
