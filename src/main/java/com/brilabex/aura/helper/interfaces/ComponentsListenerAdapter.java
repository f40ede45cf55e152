package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Empty ComponentsListener that registers itself with the ComponentEventsReceiver.
 */
public abstract class ComponentsListenerAdapter implements ComponentsListener {

    public void register() {
        ComponentEventsReceiver.registerEventsListener(this);
    }

    public void unregister() {
        ComponentEventsReceiver.unregisterEventsListener(this);
    }

    @Override
    public void onInstallFinished(String id) { }

    @Override
    public void onUninstallFinished(String id) { }

    @Override
    public void onDownloadProgressUpdated(String id, Short progress, Long total, Long downloaded) { }

    @Override
    public void onInstallWaiting(String id) { }

    @Override
    public void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired) { }

    @Override
    public void onStoreMessage(String message) { }

    @Override
    public void onMapAdded(OfflineMapEntry entry) { }

    @Override
    public void onConnectionChanged(Boolean connected) { }
}
