package com.brilabex.aura.setuplocation.filesystemutils;

import android.content.Context;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * One storage where the maps and data can live: the device's own storage or an SD card.
 */
public class Mmc {

    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_SD_CARD = 1;

    private final String mPath;
    private final int mType;
    private final long mFreeSpaceInBytes;
    private final long mRequiredSpaceInBytes;

    /**
     * @param requiredSpaceInBytes the space the data needs there
     */
    public Mmc(String path, int type, long freeSpaceInBytes, long requiredSpaceInBytes) {
        mPath = path;
        mType = type;
        mFreeSpaceInBytes = freeSpaceInBytes;
        mRequiredSpaceInBytes = requiredSpaceInBytes;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * TYPE_INTERNAL or TYPE_SD_CARD; lists show the internal storage first.
     */
    public int getType() {
        return mType;
    }

    public String getTypeAsString() {
        return mType == TYPE_SD_CARD ? "sd card" : "internal";
    }

    public String getDescription(Context context) {
        return context.getString(mType == TYPE_SD_CARD ? R.string.select_location_sd_card
                : R.string.select_location_internal_flash);
    }

    public long getFreeSpaceInBytes() {
        return mFreeSpaceInBytes;
    }

    /**
     * The free space for display, e.g. "2 GB".
     */
    public String getFreeSpace() {
        return FileSizeFormat.getInstance().format(mFreeSpaceInBytes);
    }

    /**
     * True when the data fits: more free space than it needs.
     */
    public boolean isStorageSufficient() {
        return mFreeSpaceInBytes > mRequiredSpaceInBytes;
    }
}
