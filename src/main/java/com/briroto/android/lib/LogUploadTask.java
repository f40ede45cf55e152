package com.briroto.android.lib;

/**
 * Uploads the log files in the background.
 */
class LogUploadTask implements Runnable
{
    private final boolean _synchronous;

    public LogUploadTask(boolean synchronous)
    {
        _synchronous = synchronous;
    }

    public void run()
    {
        Debug.uploadLogs(_synchronous);
    }
}
