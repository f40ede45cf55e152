package com.briroto.android.lib;

/**
 * Posted while an HTTP call is under way; if it runs, the call took too long and its connection
 * is closed, which fails the call.
 */
class HttpTimeoutTask implements Runnable
{
    private final HttpJob _job;
    private volatile boolean _aborted;

    public HttpTimeoutTask(HttpJob job)
    {
        _job = job;
    }

    public void abort()
    {
        _aborted = true;
    }

    public void run()
    {
        if (!_aborted) {
            Debug.log(4, "[HttpTimeoutTask.run] Request timed out");
            _job.cancel();
        }
    }
}
