package com.briroto.android.lib;

/**
 * Class that handles getting/parsing groups from server.
 * 
 */
class GroupsRequest extends BaseEndpoint
{
	/**
	 * Constructor.
	 * 
	 * @param briroto The BrirotoPrivate object common to process
	 */
	public GroupsRequest(GBrirotoPrivate briroto)
	{
		_briroto = briroto;
		// The same handler is kept both as the typed parser and as the base class's response, so
		// process() reads what the parser filled in.
		groupsHandler = new GroupIdListHandler();
		response = groupsHandler;
	}

	/**
	 * Gets URL.
	 * 
	 * @param val The url buffer to append to.
	 */
	@Override
    public boolean url(StringBuilder val)
	{
		val.append("users/self/groups");
		// Returning false here, where InvitesRequest returns true, is the value the base class
		// receives for this endpoint.
		return false;
	}

	/**
	 * Processes response.
	 */
	@Override
	public boolean process()
	{
		boolean success = true;
		if(groupsHandler.result.equals("ok"))
		{
			GGroupManagerPrivate groupManager = (GGroupManagerPrivate)_briroto.getGroupManager();

			int groupCount = groupsHandler.groupIds.size();
			for(int groupNum = 0; groupNum < groupCount; groupNum++)
			{
				String groupId = groupsHandler.groupIds.elementAt(groupNum);
				// Only IDs not already known create a group; groups already present are left
				// untouched.
				GGroupPrivate existingGroup = (GGroupPrivate)groupManager.findGroupByGroupId(groupId);
				if (null == existingGroup)
				{
					GGroupPrivate newGroup = new Group(false);
					newGroup.setId(groupId);
					// group state code 2
					newGroup.setState(2);
					groupManager.addGroup(newGroup);
					groupManager.viewGroup(newGroup);
				}
			}

			_briroto.getConfigPrivate().setPrivateGroups(groupCount > 0);

			// If there are not any groups, we are completed with the sync and need to notify
			if(0 == groupCount)
			{
				// With no group IDs, no group will ever finish syncing, so completion has to be
				// signalled here.
				groupManager.checkServerSyncComplete();
			}
		}
		else
		{
			success = false;
		}
		return success;
	}

	/**
	 * Cancels ongoing requests.
	 */
	@Override
	public void cancel()
	{
		// Replaces the parser with a fresh empty one so no partial group list survives into the
		// next attempt.
		groupsHandler = new GroupIdListHandler();
		response = groupsHandler;
	}

	/**
	 * The Briroto object common to process.
	 */
	private GBrirotoPrivate _briroto;

	/**
	 * Groups parser.
	 */
	private GroupIdListHandler groupsHandler;
}
