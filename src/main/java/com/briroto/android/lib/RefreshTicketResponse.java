/*
 * Parses the server's reply to a ticket refresh. The top-level result string and the time, error
 * and error_detail fields one level deeper are read here. The nested response object is handed to
 * a TicketJsonHandler, whose ticketData the refresh request reads after parsing, and this handler
 * pops itself when the depth-1 object closes.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

public class RefreshTicketResponse extends JsonResponseHandler
{
	public TicketJsonHandler ticketData;

	@Override
	public boolean startObject(int depth)
	{
		// The response object at depth 2 is handed to a ticket handlerStack, pushed at depth 1.
		if (2 == depth && currentName.equals("response"))
		{
			ticketData = new TicketJsonHandler(handlerStack);
			handlerStack.pushHandler(ticketData, 1);
		}
		return true;
	}

	@Override
	public boolean endObject(int depth)
	{
		if(1 == depth)
		{
			handlerStack.popHandler();
		}
		return true;
	}

	@Override
	public boolean primitive(int depth, GJsonPrimitive primitive)
	{
		// Fields are matched by depth as well as name, so a result key inside a nested object is
		// ignored.
		switch (depth)
		{
			case 1:
				if (currentName.equals("result"))
				{
					result = primitive.ownString(true);
				}
				break;
			case 2:
				if (currentName.equals("time"))
				{
					_time = primitive.getLong();
				}
				else if (currentName.equals("error"))
				{
					error = primitive.ownString(true);
				}
				else if (currentName.equals("error_detail"))
				{
					errorDetail = primitive.ownString(true);
				}
				break;
			default:
				break;
		}
		return true;
	}
}
