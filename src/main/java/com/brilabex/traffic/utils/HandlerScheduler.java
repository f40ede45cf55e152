package com.brilabex.traffic.utils;

import android.os.HandlerThread;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Scheduler that runs work on the looper of a {@link HandlerThread}, so location and telephony
 * callbacks registered from that work arrive on the same thread.
 */
public final class HandlerScheduler extends Scheduler {

    private final Scheduler mScheduler;

    private HandlerScheduler(Looper looper) {
        mScheduler = AndroidSchedulers.from(looper);
    }

    /**
     * Starts the thread if it has not been started yet. The caller quits it when done.
     */
    public static HandlerScheduler from(HandlerThread thread) {
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
        return new HandlerScheduler(thread.getLooper());
    }

    @Override
    public Worker createWorker() {
        return mScheduler.createWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return mScheduler.scheduleDirect(run, delay, unit);
    }
}
