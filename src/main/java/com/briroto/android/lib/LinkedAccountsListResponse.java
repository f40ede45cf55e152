package com.briroto.android.lib;

import com.briroto.android.hal.GVector;

/**
 * Reply of users/self/linked_accounts: {"result": "ok", "response": {"linked_accounts":
 * [{...}, ...]}}; each account object is read by a LinkedAccountJsonHandler.
 */
class LinkedAccountsListResponse extends JsonResponseHandler
{
    public GVector<GLinkedAccountPrivate> linkedAccounts;

    @Override
    public boolean startArray(int level)
    {
        if ((3 == level) && currentName.equals("linked_accounts")) {
            linkedAccounts = new GVector<GLinkedAccountPrivate>();
        }
        return true;
    }

    @Override
    public boolean startObject(int level)
    {
        if ((4 == level) && (null != linkedAccounts)) {
            GLinkedAccountPrivate account = new LinkedAccountImpl(null);
            account.setState(2);
            linkedAccounts.addElement(account);
            handlerStack.pushHandler(new LinkedAccountJsonHandler(handlerStack, level, account));
        }
        return true;
    }
}
