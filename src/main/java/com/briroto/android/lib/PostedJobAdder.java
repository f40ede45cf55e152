/*
 * Runnable that delays adding a job to the queue until the handler runs it.
 */
package com.briroto.android.lib;

class PostedJobAdder implements Runnable
{
	private GJobQueue _jobQueue;
	private GJob job;

	public PostedJobAdder(GJobQueue jobQueue, GJob job)
	{
		_jobQueue = jobQueue;
		this.job = job;
	}

	public void run()
	{
		_jobQueue.addJob(job);
	}
}
