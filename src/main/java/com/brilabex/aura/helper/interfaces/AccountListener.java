package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.network.AccountManager;

public interface AccountListener {
    void onLoginFinished(Boolean connected, AccountManager.ELoginStatus status);
    void onDownloadCompleted();
    void displayToast(String message);
    void showWaitingDialog();
    void showWaitingDialogMessage(Integer resId);
}
