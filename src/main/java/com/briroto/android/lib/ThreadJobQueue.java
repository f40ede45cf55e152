package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.GSemaphore;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Job queue with a fixed pool of worker threads. The semaphore counts queued jobs, and the mutex
 * guards pendingJobs, activeJobs and the retry removal.
 */
class ThreadJobQueue
	implements GJobQueue
{
	private boolean exiting = false;
	private boolean active;
	private GHandler _handler;
	private GMutex mutex;
	private GSemaphore semaphore;
	private GVector<Thread> threads;
	private GVector<GJob> pendingJobs;
	private GVector<GJob> activeJobs;
	private GVector<RetryItem> retryQueue;

	public ThreadJobQueue(GHandler handler)
	{
		semaphore = HalFactory.createSemaphore();
		threads = new GVector<Thread>();
		mutex = HalFactory.createMutex();
		pendingJobs = new GVector<GJob>();
		activeJobs = new GVector<GJob>();

		_handler = handler;
		// In background mode 1 the queue starts inactive and setActive toggles it. In any other
		// mode it stays active permanently.
		active = (1 != Concurrent.getBackgroundMode());
		retryQueue = new GVector<RetryItem>();
	}

	// GJobQueue
	public boolean start(int worker_threads)
	{
		// Returns false if workers are already running, so a second start never adds more threads.
		if (threads.isEmpty()) {
			exiting = false;

			Thread thread;
			for (int i=0; i<worker_threads; ++i) {
				thread = HalFactory.createThread(new JobWorker(Helpers.<GJobQueue>wrapThis(this), _handler));
				thread.start();
				threads.addElement(thread);
			}

			return true;
		}

		return false;
	}

	public void stop(boolean kill)
	{
		// Set before waking the workers so that each one sees exiting after acquire and returns
		// null.
		exiting = true;
		try {
			mutex.block();
			GJob job;
			Enumeration<GJob> eJobs = pendingJobs.elements();
			while (eJobs.hasMoreElements()) {
				job = eJobs.nextElement();
				job.abort();
			}
			pendingJobs.removeAllElements();
			eJobs = activeJobs.elements();
			while (eJobs.hasMoreElements()) {
				job = eJobs.nextElement();
				job.abort();
			}
			activeJobs.removeAllElements();
			Enumeration<RetryItem> eRetryItems = retryQueue.elements();
			while (eRetryItems.hasMoreElements()) {
				job = eRetryItems.nextElement().getJob();
				job.onAbort();
			}
			retryQueue.removeAllElements();
			mutex.unblock();
		} catch (Exception ex) {
			Debug.ex(ex, true);
		}
		int threads_remaining = threads.size();
		if (0 != threads_remaining) {
			// Sends one permit per thread so that every blocked worker wakes up and exits.
			semaphore.notify(threads_remaining);
			if (kill) {
				Enumeration<Thread> eThreads = threads.elements();
				Thread thread;
				while (eThreads.hasMoreElements()) {
					thread = eThreads.nextElement();
					try {
						thread.join();
					} catch (Exception ex) {
						Debug.ex(ex, true);
					}
				}
			}
			threads.removeAllElements();
		}
	}

	public void setActive(boolean active)
	{
		// State can only be toggled in background mode 1
		if (1 != Concurrent.getBackgroundMode()) {
			return;
		}

		// Check if state changed
		boolean changed = (active != this.active);
		if (!changed) {
			return;
		}

		// Save state
		this.active = active;

		// If we're now active, dispatch all of the retry jobs
		if (active) {
			Enumeration<RetryItem> eRetryItems = retryQueue.elements();
			while (eRetryItems.hasMoreElements()) {
				GJob job = eRetryItems.nextElement().getJob();
				if (!job.isAborted()) {
					// Dispatch normally
					addJob(job);
				} else {
					// Terminate
					job.onAbort();
				}
			}

			// Clear existing queue now that we no longer need it
			retryQueue.removeAllElements();

			return;
		}

		// No longer active, cancel any pending retries
		Enumeration<RetryItem> eRetryItems = retryQueue.elements();
		while (eRetryItems.hasMoreElements()) {
			RetryItem wrapper = eRetryItems.nextElement();
			// Cancels the handler callbacks but keeps the items, so reactivation or retryAll can
			// still dispatch them.
			_handler.cancel(wrapper);
		}

		return;
	}

	public boolean isRunning()
	{
		return (threads.size() > 0);
	}

	public boolean isExiting()
	{
		return exiting;
	}

	public GHandler getHandler()
	{
		return _handler;
	}

	public void addJob(GJob job)
	{
		try {
			mutex.block();
			pendingJobs.addElement(job);
			mutex.unblock();

			semaphore.notify(1);
		} catch (Exception ex) {
			Debug.ex(ex, true);
		}
	}

	public void addJob(GJob job, boolean posted)
	{
		if (posted) {
			_handler.post(new PostedJobAdder(Helpers.<GJobQueue>wrapThis(this), job));
		} else {
			addJob(job);
		}
	}

	public boolean removeJob(GJob job)
	{
		boolean removed = false;

		try {
			mutex.block();
			activeJobs.removeElement(job);
			mutex.unblock();
		} catch (Exception ex) {
			Debug.ex(ex, true);
		}

		return removed;
	}

	/**
	 * Blocks until a permit is available. It may return null when exiting, or when a permit
	 * arrives with nothing pending.
	 */
	public GJob pop()
	{
		GJob job = null;

		semaphore.acquire();
		if (isExiting()) {
			return null;
		}

		try {
			mutex.block();

            while (pendingJobs.size() != 0) {
				job = pendingJobs.elementAt(0);
				pendingJobs.removeElementAt(0);
				activeJobs.addElement(job);
				job.onSchedule(Helpers.<GJobQueue>wrapThis(this), _handler);
				break;
			}

			mutex.unblock();
		} catch (Exception ex) {
			Debug.ex(ex, true);
		}

		if (null == job) {
			job = null;
		}

		return job;
	}

	/**
	 * The item is always recorded. It is only scheduled on the handler while active, otherwise it
	 * waits for setActive(true) or retryAll.
	 */
	public void retryDelayed(GJob job, long delay_ms)
	{
		DelayedRetryItem item = new DelayedRetryItem(Helpers.<GJobQueue>wrapThis(this), job);
		retryQueue.addElement(item);

		if (active) {
			_handler.postDelayed(item, delay_ms);
		}
	}

	public void handleRetry(GCommon context)
	{
		// If the job queue is not running or terminating, throw job away
		if (!isRunning() || isExiting()) {
			return;
		}

		// If we're not active anymore, just shortcut out...
		if (!active) {
			return;
		}

		// Yank item from retry queue
		RetryItem item = (RetryItem)context;
		try {
			mutex.block();
			retryQueue.removeElement(item);
			mutex.unblock();
		} catch (Exception ex) {
			Debug.ex(ex, true);
		}

		// Requeue job
		GJob job = item.getJob();
		requeueJob(job);
	}

	public int getRetryQueueLength()
	{
		return retryQueue.size();
	}

	public void retryAll(boolean reset)
	{
		// Nothing to do while active; retries are posted to the handler
		if (active) {
			return;
		}

		// Traverse through failed jobs and dispatch them now.
		Enumeration<RetryItem> eRetryItems = retryQueue.elements();
		while (eRetryItems.hasMoreElements()) {
			// Stop retry item from triggering later
			RetryItem item = eRetryItems.nextElement();
			_handler.cancel(item);

			// Reset the job if requested
			GJob job = item.getJob();
			if (reset) {
				job.reset();
			}

			// Requeue the job
			requeueJob(job);
		}

		// Clear queue
		retryQueue.removeAllElements();
	}

	/**
	 * onRetry may abort the job, so isAborted is checked both before and after it.
	 */
	private void requeueJob(GJob job)
	{
		if (!job.isAborted()) {
			// Indicate that we're retrying
			job.onRetry();

			// Queue it again if it is still not aborted
			if (!job.isAborted()) {
				addJob(job);
				return;
			}
		}

		// Job was aborted
		job.onAbort();
	}
}
