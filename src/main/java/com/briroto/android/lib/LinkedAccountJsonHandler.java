/*
 * Fills one account from the JSON object that opened at the stored level. startPair records the
 * current key, primitive maps known keys at that level onto the account, and closing the object at
 * that level pops this handler.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

class LinkedAccountJsonHandler extends JsonHandlerBasic
{
	private GJsonHandlerStack handlerStack;
	private int objectLevel;
	private GLinkedAccountPrivate account;
	private String key;

	public LinkedAccountJsonHandler(GJsonHandlerStack handlerStack, int level, GLinkedAccountPrivate account)
	{
		this.handlerStack = handlerStack;
		this.objectLevel = level;
		this.account = account;
	}

	// JsonHandler
	public boolean startObject(int currentLevel)
	{
		return true;
	}

	public boolean endObject(int currentLevel)
	{
		if (objectLevel == currentLevel) {
			handlerStack.popHandler();
		}
		return true;
	}

	public boolean primitive(int currentLevel, GJsonPrimitive primitive)
	{
		// Values in nested objects, or with no account, are skipped; returning true lets parsing
		// go on.
		if ((objectLevel != currentLevel) || (null == account)) {
			return true;
		}

		// The key is the last name given to startPair, so a pair must begin before its value
		// arrives.
		if (key.equals("type")) {
			account.setType(primitive.ownString(true));
		} else if (key.equals("id")) {
			account.setId(primitive.ownString(true));
		} else if (key.equals("username")) {
			account.setUserName(primitive.ownString(true));
		} else if (key.equals("displayname")) {
			account.setDisplayName(primitive.ownString(false));
		} else if (key.equals("status")) {
			String status = primitive.getString(true);
			// "ok" maps to status 1 and "refresh_required" to 2. Any other string leaves the
			// status as it was, which is 0 if nothing set it.
			if (status.equals("ok")) {
				account.setStatus(1);
			} else if (status.equals("refresh_required")) {
				account.setStatus(2);
			}
		} else if (key.equals("auth_enabled")) {
			boolean enabled = primitive.getBool();
			// true maps to login 1 and false to 2, leaving 0 to mean the field was absent.
			account.setLogin(enabled ? 1 : 2);
		}

		return true;
	}

	public boolean startPair(int currentLevel, String key)
	{
		this.key = key;
		return true;
	}
}
