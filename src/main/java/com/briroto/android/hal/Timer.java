package com.briroto.android.hal;

import com.briroto.android.core.GHandler;

class Timer implements GTimer, Runnable
{
    private final Runnable _task;
    private final long _period;
    private final GHandler _handler;
    private boolean _running;

    Timer(Runnable task, long period, GHandler handler)
    {
        _task = task;
        _period = period;
        _handler = handler;
    }

    public void start()
    {
        if (!_running) {
            _running = true;
            _handler.postDelayed(this, _period);
        }
    }

    public void stop()
    {
        _running = false;
        _handler.cancel(this);
    }

    public void run()
    {
        if (_running) {
            _task.run();
            // The task may have stopped this timer.
            if (_running) {
                _handler.postDelayed(this, _period);
            }
        }
    }
}
