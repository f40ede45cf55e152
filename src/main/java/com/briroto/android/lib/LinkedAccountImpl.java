/*
 * Mutable linked-account record. Its state, status and login codes use 0 to mean unset, and its
 * id, user name, display name and error use null. Merge lays another record of the same type over
 * this one.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GServerError;
import com.briroto.android.hal.Helpers;

class LinkedAccountImpl
	implements GLinkedAccountPrivate
{
	private int state;
	private int status;
	private int login;
	private String type;
	private String _name;
	private String accountId;
	private String userName;
	private GServerError error;

	/**
	 * LinkAccountResponse passes null here, and the JSON handler later fills the type from the
	 * reply.
	 */
	public LinkedAccountImpl(String type)
	{
		this.type = type;
		this.state = 0;
		this.status = 0;
		this.login = 0;
	}

	// GLinkedAccount
	public String getType()
	{
		return type;
	}

	public int getState()
	{
		return state;
	}

	public int getStatus()
	{
		return status;
	}

	public String getId()
	{
		return accountId;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getDisplayName()
	{
		return _name;
	}

	public GServerError getError()
	{
		return error;
	}

	public int getLogin()
	{
		return login;
	}

	// GLinkedAccountPrivate
	public void setType(String type)
	{
		this.type = type;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setId(String accountId)
	{
		this.accountId = accountId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setDisplayName(String name)
	{
		_name = name;
	}

	public void setLogin(int login)
	{
		this.login = login;
	}

	public void setError(GServerError error)
	{
		this.error = error;
	}

	public void merge(GLinkedAccountPrivate linkedAccount)
	{
		// A record whose type does not match leaves this one unchanged.
		if (!Helpers.safeEquals(type, linkedAccount.getType())) {
			return;
		}

		// Codes of 0 and null values in the source never overwrite. Merging state 0 and status 1
		// into state 2 and status 0 gives state 2 and status 1.
		int new_state = linkedAccount.getState();
		if (0 != new_state) {
			state = new_state;
		}

		int new_status = linkedAccount.getStatus();
		if (0 != new_status) {
			status = new_status;
		}

		String new_id = linkedAccount.getId();
		if (null != new_id) {
			accountId = new_id;
		}

		String new_username = linkedAccount.getUserName();
		if (null != new_username) {
			userName = new_username;
		}

		String new_name = linkedAccount.getDisplayName();
		if (null != new_name) {
			_name = new_name;
		}

		int new_login = linkedAccount.getLogin();
		if (0 != new_login) {
			login = new_login;
		}

		// Merge can replace the error but never clears it, so an earlier error survives a merge
		// with a record that has none.
		GServerError new_error = linkedAccount.getError();
		if (null != new_error) {
			error = new_error;
		}
	}
}
