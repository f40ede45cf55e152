/*
 * Parses the link reply. It reads result at level 1 and time, error and error_detail at level 2.
 * When an "account" object opens at level 3, it creates an account in state 2 and pushes a
 * LinkedAccountJsonHandler to fill it.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

public class LinkAccountResponse
	extends JsonResponseHandler
{
	public GLinkedAccountPrivate linkedAccount = null;

	public LinkAccountResponse()
	{
	}

	public boolean startObject(int level)
	{
		if ((3 == level) && currentName.equals("account")) {
			linkedAccount = new LinkedAccountImpl(null);
			linkedAccount.setState(2);
			handlerStack.pushHandler(new LinkedAccountJsonHandler(handlerStack, level, linkedAccount));
		}
		return true;
	}

	public boolean endObject(int level)
	{
		// Closing the level-1 object pops this handler off the stack.
		if (1 == level) {
			handlerStack.popHandler();
		}
		return true;
	}

	public boolean primitive(int level, GJsonPrimitive primitive)
	{
		switch (level) {
			case 1: {
				if (currentName.equals("result")) {
					result = primitive.ownString(true);
				}
				break;
			}
			case 2: {
				if (currentName.equals("time")) {
					_time = primitive.getLong();
					break;
				}
				if (currentName.equals("error")) {
					error = primitive.ownString(true);
					break;
				}
				if (currentName.equals("error_detail")) {
					errorDetail = primitive.ownString(true);
					break;
				}
				break;
			}
		}

		return true;
	}
}
