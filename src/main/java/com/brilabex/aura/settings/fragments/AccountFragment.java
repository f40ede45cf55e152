/*
 * A settings screen that reloads its preferences after a successful login. It listens for account
 * events from onCreate until onDestroy, and its other account callbacks do nothing.
 */
package com.brilabex.aura.settings.fragments;

import android.os.Bundle;

import com.brilabex.aura.helper.EventReceivers.AccountEventsReceiver;
import com.brilabex.aura.helper.interfaces.AccountListener;
import com.brilabex.aura.network.AccountManager;

public class AccountFragment extends SettingsFragment implements AccountListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountEventsReceiver.registerAccountListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AccountEventsReceiver.unregisterAccountListener(this);
	}

    @Override
    public void onLoginFinished(Boolean connected, AccountManager.ELoginStatus status) {
        // A failed login (connected false) leaves the current preferences as they are.
        if (connected) {
            initPreferencesFromResource();
        }
    }

	@Override
	public void onDownloadCompleted() {
		//nothing to do
	}

	@Override
	public void displayToast(String message) {
	}

	@Override
	public void showWaitingDialog() {
	}

    @Override
    public void showWaitingDialogMessage(Integer resId) {}
}
