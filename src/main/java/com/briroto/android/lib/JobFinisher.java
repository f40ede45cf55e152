/*
 * Finishes one job: onAbort if it was aborted, otherwise onComplete, and then always onDetach.
 */
package com.briroto.android.lib;

class JobFinisher implements Runnable
{
	private GJob job;

	public JobFinisher(GJob job)
	{
		this.job = job;
	}

	public void run()
	{
		if (job.isAborted()) {
			job.onAbort();
		} else {
			job.onComplete();
		}
		job.onDetach();
	}
}
