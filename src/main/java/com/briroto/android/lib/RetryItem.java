/*
 * Base retry entry with no job and no action when run.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

class RetryItem implements GCommon, Runnable
{
	public RetryItem()
	{
	}

	public GJob getJob()
	{
		return null;
	}

	public void run()
	{
	}
}
