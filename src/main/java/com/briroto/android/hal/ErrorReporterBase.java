package com.briroto.android.hal;

/**
 * Catches uncaught exceptions of the process, hands their stack to handle() and then passes them
 * on to the handler that was installed before.
 */
public abstract class ErrorReporterBase implements Thread.UncaughtExceptionHandler
{
    private final Thread.UncaughtExceptionHandler _previous;

    protected ErrorReporterBase()
    {
        _previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public abstract void handle(String stackTrace);

    public void uncaughtException(Thread thread, Throwable ex)
    {
        StringBuilder sb = new StringBuilder(4096);
        DebugBase.extractExceptionString(ex, sb);
        handle(sb.toString());
        if (null != _previous) {
            _previous.uncaughtException(thread, ex);
        }
    }
}
