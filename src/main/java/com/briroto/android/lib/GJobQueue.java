package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;

/**
 * Runs jobs on worker threads and retries failed ones after a delay.
 */
public interface GJobQueue extends GCommon
{
    boolean start(int workerThreads);

    void stop(boolean kill);

    void setActive(boolean active);

    boolean isRunning();

    boolean isExiting();

    GHandler getHandler();

    void addJob(GJob job);

    /**
     * With posted set, the job is added from the handler thread.
     */
    void addJob(GJob job, boolean posted);

    boolean removeJob(GJob job);

    GJob pop();

    void retryDelayed(GJob job, long delayMs);

    void handleRetry(GCommon context);

    int getRetryQueueLength();

    /**
     * Runs every waiting retry now, resetting the jobs' back-off first when asked.
     */
    void retryAll(boolean reset);
}
