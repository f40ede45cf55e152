package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.helper.interfaces.AccountListener;
import com.brilabex.aura.network.AccountManager;

/**
 * Account events of the engine. The engine calls the static on... methods; each hands the event
 * to the listeners registered for it, on the main thread.
 */
public class AccountEventsReceiver {

    private static final Listeners<AccountListener> sAccountListeners = new Listeners<>();

    public static void registerAccountListener(AccountListener listener) {
        sAccountListeners.register(listener);
    }

    public static void unregisterAccountListener(AccountListener listener) {
        sAccountListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onLoginFinished(final boolean connected, final AccountManager.ELoginStatus status) {
        sAccountListeners.fire(l -> l.onLoginFinished(connected, status));
    }

    public static void onDownloadCompleted() {
        sAccountListeners.fire(AccountListener::onDownloadCompleted);
    }

    public static void displayToast(final String message) {
        sAccountListeners.fire(l -> l.displayToast(message));
    }

    public static void showWaitingDialog() {
        sAccountListeners.fire(AccountListener::showWaitingDialog);
    }

    public static void showWaitingDialogMessage(final int resId) {
        sAccountListeners.fire(l -> l.showWaitingDialogMessage(resId));
    }
}
