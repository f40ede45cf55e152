package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Json response hanlder that handles group ID list.
 * 
 */
class GroupIdListHandler extends JsonResponseHandler
{
	/**
	 * List of all group IDs.
	 */
	public GVector<String> groupIds = new GVector<String>();

	public GroupIdListHandler()
	{
	}

	/**
	 * Handles a primitive Json element.
	 * 
	 * @param level The depth level of the element.
	 * @param value The value of the element.
	 */
	@Override
	public boolean primitive(int level,GJsonPrimitive value)
	{
		// Level 1 holds the top-level result, level 2 holds the fields of the nested object, and
		// level 3 holds the entries of the group ID array.
		switch(level)
		{
			case 1:
				if(currentName.equals("result"))
				{
					result = value.ownString(true);
				}
				break;
			case 2:
				if(currentName.equals("time"))
				{
					_time = value.getLong();
					// Each matched name breaks out early, so later names are not compared.
					break;
				}
				else if (currentName.equals("error"))
				{
					error = value.ownString(true);
					break;
				}
				else if (currentName.equals("error_detail"))
				{
					errorDetail = value.ownString(true);
				}
				break;
			case 3:
				// elements of the group ID array
				groupIds.addElement(value.ownString(true));
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Handles the end of an object.
	 */
	@Override
	public boolean endObject(int level)
	{
		if(level == 1)
		{
			// Closing the outermost object hands control back to the previous handlerStack handler.
			handlerStack.popHandler();
		}
		return true;
	}
}
