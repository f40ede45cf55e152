/*
 * Endpoint that links one account type for the current user. It builds the link path with an
 * optional force query, sends the payload serialized to JSON, and in process reports either the
 * parsed account or a failure to the linked accounts manager.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

class LinkAccountRequest
	extends BaseEndpoint
{
	protected GBrirotoPrivate _briroto;
	protected LinkAccountResponse linkResponse;
	protected String cachedPost;

	protected boolean force;
	protected GLinkedAccountPrivate linkedAccount;
	protected GPrimitive payload;
	protected String accountType;

	public LinkAccountRequest(GBrirotoPrivate briroto, GLinkedAccountPrivate linkedAccount, GPrimitive payload, boolean force)
	{
		_briroto = briroto;
		this.linkedAccount = linkedAccount;
		this.accountType = linkedAccount.getType();
		this.payload = payload;
		this.force = force;
		linkResponse = new LinkAccountResponse();
		// Both fields refer to the same object, so process reads whatever was parsed into
		// response.
		response = linkResponse;
	}

	public boolean url(StringBuilder builder)
	{
		// The method returns true only when force appends the query, giving
		// "users/self/linked_accounts/<type>/link?force=true".
		boolean slash = false;
		builder.append("users/self/linked_accounts/");
		// The type is URL-encoded so it stays a single path segment.
		builder.append(Helpers.urlEncode(accountType));
		builder.append("/link");

		if (force) {
			builder.append("?force=true");
			slash = true;
		}

		return slash;
	}

	public int methodType()
	{
		return 2;
	}

	public String post()
	{
		// Once built, the serialized payload is reused. An empty result is not treated as cached
		// and is serialized again on the next call.
		if (!Helpers.isEmpty(cachedPost)) {
			return cachedPost;
		}

		cachedPost = JsonSerializer.toString(payload);

		return cachedPost;
	}

	public boolean process()
	{
		GLinkedAccountsManagerPrivate linkedAccountsManager = (GLinkedAccountsManagerPrivate)_briroto.getLinkedAccountsManager();

		// Success needs both result "ok" and an account object parsed from the reply.
		if ((linkResponse.result.equals("ok")) && (null != linkResponse.linkedAccount)) {
			linkedAccountsManager.linkComplete(linkedAccount, linkResponse.linkedAccount);
			return true;
		}
		
		// The failure goes out on a new account of the same type in state 3. The error code comes
		// from the server string: invalid_argument 2, link_failed 4, link_mismatch 5,
		// existing_link 6, anything else 1.
		GLinkedAccountPrivate dummy = new LinkedAccountImpl(linkedAccount.getType());
		dummy.setState(3);
		if (linkResponse.error.equals("invalid_argument")) {
			dummy.setError(new LinkedAccountError(2, linkResponse.error, linkResponse.errorDetail));
		} else if (linkResponse.error.equals("existing_link")) {
			dummy.setError(new LinkedAccountError(6, linkResponse.error, linkResponse.errorDetail));
		} else if (linkResponse.error.equals("link_mismatch")) {
			dummy.setError(new LinkedAccountError(5, linkResponse.error, linkResponse.errorDetail));
		} else if (linkResponse.error.equals("link_failed")) {
			dummy.setError(new LinkedAccountError(4, linkResponse.error, linkResponse.errorDetail));
		} else {
			dummy.setError(new LinkedAccountError(1, linkResponse.error, linkResponse.errorDetail));
		}
		linkedAccountsManager.linkFailed(linkedAccount, dummy);

		return false;
	}

	public void cancel()
	{
		// Cancel discards any parsed data by pointing both fields at a fresh, empty response.
		linkResponse = new LinkAccountResponse();
		response = linkResponse;
	}
}
