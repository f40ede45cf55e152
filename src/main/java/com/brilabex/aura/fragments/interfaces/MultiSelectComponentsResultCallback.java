package com.brilabex.aura.fragments.interfaces;

import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

/**
 * Told what was picked in the map (component) selection screen.
 */
public interface MultiSelectComponentsResultCallback extends BaseFragmentResultCallback {

    void setComponentsSelected(ArrayList<StoreEntry> entries, String infinarioCountry, String infinarioType);

    void setTotalComponentsSize(long size);

    /**
     * The selection screen has closed; changed tells whether the selection was confirmed.
     */
    void onComponentsFragmentResult(boolean changed);
}
