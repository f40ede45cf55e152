/*
 * Retry entry for one job; when its delayed run fires it hands itself to the queue's handleRetry,
 * which drops it from the retry list and requeues the job.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.Helpers;

class DelayedRetryItem extends RetryItem
{
	private GJobQueue _jobQueue;
	private GJob job;

	public DelayedRetryItem(GJobQueue jobQueue, GJob job)
	{
		_jobQueue = jobQueue;
		this.job = job;
	}

	public GJob getJob()
	{
		return job;
	}

	public void run()
	{
		_jobQueue.handleRetry(Helpers.<GCommon>wrapThis(this));
	}
}
