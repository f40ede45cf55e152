/*
 * Sends a refresh request for one linked account and reports the outcome to the linked-accounts
 * manager. The fields accountType, linkedAccount and linkResponse are not declared here, so they
 * come from the superclass chain. The URL carries the account type, URL-encoded. process maps the
 * server's result to either a refreshed account or an error account. The error account uses the
 * original account's type and a code chosen from the error string.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

class LinkedAccountRefreshJob extends LinkAccountRequest
{
    public LinkedAccountRefreshJob(GBrirotoPrivate briroto, GLinkedAccountPrivate account, GPrimitive postData)
    {
        super(briroto, account, postData, false);
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("users/self/linked_accounts/");
        sb.append(Helpers.urlEncode(accountType));
        sb.append("/refresh");
        return false;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public boolean process()
    {
        GLinkedAccountsManagerPrivate manager = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();
        boolean success;

        // On success hand over the refreshed account,
        // otherwise report an error account in the invalid state
        if (linkResponse.result.equals("ok") && (linkResponse.linkedAccount != null)) {
            // Success needs both result "ok" and a returned account. An "ok" with no account takes
            // the failure branch, so the error strings are then read.
            manager.refreshComplete(linkedAccount, linkResponse.linkedAccount);
            success = true;
        } else {
            // The error account carries only the original type. It starts in state 2, and only the
            // "not_linked" branch changes that state.
            GLinkedAccountPrivate error_account = new LinkedAccountImpl(linkedAccount.getType());
            error_account.setState(2);

            if (linkResponse.error.equals("invalid_argument")) {
                error_account.setError(new LinkedAccountError(2, linkResponse.error, linkResponse.errorDetail));
            } else if (linkResponse.error.equals("not_linked")) {
                // This is the one error that also overrides the state, here to 5, along with error
                // code 7.
                error_account.setState(5);
                error_account.setError(new LinkedAccountError(7, linkResponse.error, linkResponse.errorDetail));
            } else if (linkResponse.error.equals("link_mismatch")) {
                error_account.setError(new LinkedAccountError(5, linkResponse.error, linkResponse.errorDetail));
            } else if (linkResponse.error.equals("link_failed")) {
                error_account.setError(new LinkedAccountError(4, linkResponse.error, linkResponse.errorDetail));
            } else {
                // Any error string not matched above falls back to code 1, with the raw error and
                // detail still attached.
                error_account.setError(new LinkedAccountError(1, linkResponse.error, linkResponse.errorDetail));
            }

            // The manager receives both the account being refreshed and the separate error account
            // that describes the failure.
            manager.refreshFailed(linkedAccount, error_account);
            success = false;
        }

        return success;
    }
}
