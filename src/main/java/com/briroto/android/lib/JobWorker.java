/*
 * Loop for one queue thread: it pops jobs until the queue is exiting, runs onProcess unless the
 * job is aborted, and removes it from the active set. It then finishes the job through
 * JobFinisher, either posted to the handler or run inline, by useHandler.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;

class JobWorker implements Runnable
{
	private GHandler _handler;
	private GJobQueue _jobQueue;

	public JobWorker(GJobQueue jobQueue, GHandler handler)
	{
		_jobQueue = jobQueue;
		_handler = handler;
	}

	public void run()
	{
		try {
			while (!_jobQueue.isExiting()) {
				GJob job = _jobQueue.pop();
				// Stopping releases the semaphore to wake blocked threads, so the exit flag is
				// checked again before the popped result is used.
				if (_jobQueue.isExiting()) {
					break;
				}
				if (null == job) {
					continue;
				}

				try {
					if (!job.isAborted()) {
						job.onProcess();
					}
				} catch (Exception ex) {
					Debug.ex(ex, true);
				}

				_jobQueue.removeJob(job);
				if (!_jobQueue.isExiting()) {
					Runnable runnable = new JobFinisher(job);
					if (job.useHandler()) {
						_handler.post(runnable);
					} else {
						try {
							runnable.run();
						} catch (Exception ex) {
							Debug.ex(ex, true);
						}
					}
				} else {
					break;
				}
			}
		} catch (Exception ex) {
			Debug.ex(ex, true);
		}

		_jobQueue = null;
	}
}
