package com.brilabex.aura.helper.EventReceivers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One registry of listeners of one type. An event is handed to every listener registered at the
 * time it is delivered, on the main thread: right away when it is raised there, otherwise posted
 * to it. A listener may unregister itself (or others) from inside its callback.
 */
final class Listeners<T> {

    interface Call<T> {
        void on(T listener);
    }

    private static Handler sMainHandler;

    private final CopyOnWriteArrayList<T> mListeners = new CopyOnWriteArrayList<>();

    void register(T listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    void unregister(T listener) {
        mListeners.remove(listener);
    }

    void clear() {
        mListeners.clear();
    }

    void fire(final Call<T> call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(call);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(call);
                }
            });
        }
    }

    private void deliver(Call<T> call) {
        for (T listener : mListeners) {
            // skips a listener that an earlier one has just unregistered
            if (mListeners.contains(listener)) {
                call.on(listener);
            }
        }
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
