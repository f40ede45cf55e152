package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * The user's accounts of other services. Its events come as event type 12: 1 list changed,
 * 2 link done, 4 link failed, 8 refresh done, 16 refresh failed, 32 list failed; the subject is
 * the account concerned (or the error).
 */
class LinkedAccountsManager extends EventSinkWrapper implements GLinkedAccountsManagerPrivate
{
    private GBrirotoPrivate _briroto;
    private final GVector<GLinkedAccountPrivate> _accounts = new GVector<GLinkedAccountPrivate>();

    public LinkedAccountsManager()
    {
        super(Helpers.staticString("LinkedAccounts"));
    }

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public void stop()
    {
        _accounts.removeAllElements();
        _briroto = null;
    }

    public GArray<GLinkedAccountPrivate> getAccounts()
    {
        return _accounts;
    }

    public void refresh()
    {
        if (null != _briroto) {
            _briroto.getServerPost().invokeEndpoint(new ListLinkedAccountsRequest(_briroto), true);
        }
    }

    public boolean link(String type, GPrimitive payload, boolean force)
    {
        if ((null == _briroto) || Helpers.isEmpty(type) || (null == payload)) {
            return false;
        }
        GLinkedAccountPrivate account = find(type);
        if (null == account) {
            account = new LinkedAccountImpl(type);
            _accounts.addElement(account);
        }
        account.setState(1);
        _briroto.getServerPost().invokeEndpoint(new LinkAccountRequest(_briroto, account, payload, force), true);
        return true;
    }

    public void listComplete(GVector<GLinkedAccountPrivate> accounts)
    {
        _accounts.removeAllElements();
        _accounts.addAll(accounts);
        notify(1, null);
    }

    public void listFailed(LinkedAccountError error)
    {
        notify(32, error);
    }

    public void linkComplete(GLinkedAccountPrivate account, GLinkedAccountPrivate linked)
    {
        account.merge(linked);
        notify(2, account);
    }

    public void linkFailed(GLinkedAccountPrivate account, GLinkedAccountPrivate failed)
    {
        account.merge(failed);
        notify(4, account);
    }

    public void refreshComplete(GLinkedAccountPrivate account, GLinkedAccountPrivate refreshed)
    {
        account.merge(refreshed);
        notify(8, account);
    }

    public void refreshFailed(GLinkedAccountPrivate account, GLinkedAccountPrivate failed)
    {
        account.merge(failed);
        notify(16, account);
    }

    private GLinkedAccountPrivate find(String type)
    {
        for (GLinkedAccountPrivate account : _accounts) {
            if (type.equals(account.getType())) {
                return account;
            }
        }
        return null;
    }

    private void notify(int events, Object subject)
    {
        if (null != _briroto) {
            eventsOccurred(_briroto, 12, events, subject);
        }
    }
}
