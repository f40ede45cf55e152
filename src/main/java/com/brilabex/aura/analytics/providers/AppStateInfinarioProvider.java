/*
 * Samples device state each time fillAttributes runs: total and free disk space in megabytes and
 * the connectivity type, all read through TrackerUtils from the stored context. Subclasses can
 * extend it and call addStorageStatus to add sorted lists of storage types, split by whether each
 * Mmc reports sufficient space.
 */
package com.brilabex.aura.analytics.providers;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.setuplocation.filesystemutils.Mmc;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppStateInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    protected final Context mContext;

    public AppStateInfinarioProvider(Context context) {
        mContext = context;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        // The values are read again on every call, so one provider instance reports current
        // numbers each time it is filled.
        final long totalSpace = TrackerUtils.getTotalDiskSpaceInMegabytes(mContext);
        final long freeSpace = TrackerUtils.getFreeDiskSpaceInMegabytes(mContext);
        final String connectivity = TrackerUtils.getConnectivityType(mContext);

        attributesToFill.put("total space (mb)", totalSpace);
        attributesToFill.put("free space (mb)", freeSpace);
        attributesToFill.put("connectivity", connectivity);
    }

    /**
     * Puts sorted lists of storage types with sufficient and with insufficient space into the given map.
     */
    protected final void addStorageStatus(Map<String, Object> attributesToFill, ArrayList<Mmc> storages) {
        List<String> storagesSufficient = new ArrayList<>();
        List<String> storagesInsufficient = new ArrayList<>();

        for (Mmc storage : storages) {
            if (storage.isStorageSufficient()) {
                storagesSufficient.add(storage.getTypeAsString());
            } else {
                storagesInsufficient.add(storage.getTypeAsString());
            }
        }

        // Sorting makes the stored strings independent of the input order, so equal storage sets
        // always produce the same text, such as "[a, b]" for inputs b then a.
        Collections.sort(storagesSufficient);
        Collections.sort(storagesInsufficient);

        attributesToFill.put("storage sufficient", storagesSufficient.toString());
        // Both keys are always written, and an empty group is stored as "[]".
        attributesToFill.put("storage insufficient", storagesInsufficient.toString());
    }

}
