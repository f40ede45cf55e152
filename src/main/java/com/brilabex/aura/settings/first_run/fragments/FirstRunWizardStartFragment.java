/*
 * Start wizard screen that runs the inherited list handling first and then asks the native
 * marketplace to restore products.
 */
package com.brilabex.aura.settings.first_run.fragments;

import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;

public class FirstRunWizardStartFragment extends FirstRunWizardStartNaviFragment {

	@Override public void onListLoaded(ArrayList<StoreEntry> items, Boolean expiredProducts) {
		super.onListLoaded(items, expiredProducts);
		MarketPlaceManager.nativeRestoreProducts();
	}
}
