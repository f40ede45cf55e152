/*
 * Endpoint that lists the current user's linked accounts from a fixed path with no query. If the
 * result is "ok" and a list was parsed, process hands the list to the manager. Otherwise it
 * reports a failure with code 1 and the server's error text.
 */
package com.briroto.android.lib;

class ListLinkedAccountsRequest
	extends BaseEndpoint
{
	private GBrirotoPrivate _briroto;
	private LinkedAccountsListResponse listResponse;

	public ListLinkedAccountsRequest(GBrirotoPrivate briroto)
	{
		_briroto = briroto;
		listResponse = new LinkedAccountsListResponse();
		response = listResponse;
	}

	public boolean url(StringBuilder builder)
	{
		builder.append("users/self/linked_accounts");
		return false;
	}

	public boolean process()
	{
		GLinkedAccountsManagerPrivate linkedAccountsManager = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();
		if (listResponse.result.equals("ok") && (null != listResponse.linkedAccounts)) {
			linkedAccountsManager.listComplete(listResponse.linkedAccounts);
			return true;
		}

		linkedAccountsManager.listFailed(new LinkedAccountError(1, listResponse.error, listResponse.errorDetail));
		return false;
	}

	/**
	 * Cancel swaps in a fresh response for both fields, so earlier parsed data is dropped.
	 */
	public void cancel()
	{
		listResponse = new LinkedAccountsListResponse();
		response = listResponse;
	}
}
