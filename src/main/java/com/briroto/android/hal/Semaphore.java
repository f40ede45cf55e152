package com.briroto.android.hal;

class Semaphore implements GSemaphore
{
    private final java.util.concurrent.Semaphore _semaphore = new java.util.concurrent.Semaphore(0);

    public void acquire()
    {
        _semaphore.acquireUninterruptibly();
    }

    public void notify(int count)
    {
        if (count > 0) {
            _semaphore.release(count);
        }
    }
}
