package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Map and component store events: downloads, installs, the store list and the connection.
 */
public interface ComponentsListener {
    void onInstallFinished(String id);
    void onUninstallFinished(String id);
    void onDownloadProgressUpdated(String id, Short progress, Long total, Long downloaded);
    void onInstallWaiting(String id);
    void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired);
    void onStoreMessage(String message);
    void onMapAdded(OfflineMapEntry entry);
    void onConnectionChanged(Boolean connected);
}
