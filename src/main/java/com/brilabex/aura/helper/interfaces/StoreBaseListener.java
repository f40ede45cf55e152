package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Store list events: the list has loaded, the store has a message, the connection changed.
 */
public interface StoreBaseListener {
    void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired);
    void onStoreMessage(String message);
    void onConnectionChanged(Boolean connected);
}
