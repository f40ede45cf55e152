/*
 * Default job that keeps the queue and handler it was scheduled with and an abort flag; its
 * lifecycle hooks do nothing, and useHandler returns false so finishing runs inline.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;

class BaseJob
	implements GJob
{
	protected boolean _aborted = false;
	protected GHandler _handler;
	protected GJobQueue _jobQueue = null;

	public BaseJob()
	{
	}

	// GJob
	public void onSchedule(GJobQueue jobQueue, GHandler handler)
	{
		_jobQueue = jobQueue;
		_handler = handler;
		// Scheduling clears the abort flag, so each run starts out not aborted.
		_aborted = false;
	}

	public void onDetach()
	{
		_jobQueue = null;
		_handler = null;
	}

	public void onRetry()
	{
	}

	public void onProcess()
	{
	}

	public void onAbort()
	{
	}

	public void onComplete()
	{
	}

	public void reset()
	{
	}

	public boolean isAborted()
	{
		return _aborted;
	}

	public void abort()
	{
		_aborted = true;
	}

	public boolean useHandler()
	{
		return false;
	}
}
