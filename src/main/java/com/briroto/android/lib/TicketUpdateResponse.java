/*
 * Reads the flat reply to a ticket update into result, startTime, endTime, time and the error
 * fields. Keys are matched by name at any depth, so a nested key with the same name overwrites the
 * value.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

class TicketUpdateResponse extends JsonResponseHandler
{
	public TicketUpdateResponse()
	{
		// Zero marks a time the server did not send, which TicketUpdateRequest checks before
		// applying it.
		startTime = 0;
		endTime = 0;
	}

	public long startTime;
	public long endTime;

	@Override
	public boolean primitive(int depth, GJsonPrimitive primitive)
	{
		if (currentName.equals("result"))
		{
			result = primitive.ownString(true);
		}
		else if (currentName.equals("start_time"))
		{
			startTime = primitive.getLong();
		}
		else if (currentName.equals("end_time"))
		{
			endTime = primitive.getLong();
		}
		else if (currentName.equals("time"))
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
		return true;
	}

	@Override
	public boolean endObject(int depth)
	{
		// Depth 1 closes the top-level object, so this handler hands control back to the handlerStack.
		if(1 == depth)
		{
			handlerStack.popHandler();
		}
		return true;
	}
}
