package com.briroto.android.hal;

import java.util.concurrent.locks.ReentrantLock;

class Mutex implements GMutex
{
    private final ReentrantLock _lock = new ReentrantLock();

    public void block()
    {
        _lock.lock();
    }

    public void unblock()
    {
        if (_lock.isHeldByCurrentThread()) {
            _lock.unlock();
        }
    }
}
