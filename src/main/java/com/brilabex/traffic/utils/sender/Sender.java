/*
 * Base for senders that consume an observable of data while tracking network connectivity.
 * subscribe wraps the stream so that a connectivity receiver stays registered exactly as long as
 * the subscription lives. The receiver updates the connection flag and network type that
 * subclasses read, and the disposable returned by the subclass's subscribeInternal is kept so
 * dispose can end the stream.
 */
package com.brilabex.traffic.utils.sender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilabex.traffic.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Abstract class representing data sender.
 */
public abstract class Sender<T> {

    private Disposable mSubscription;
    /**
     * Starts false, so isConnected reports offline until the first connectivity broadcast arrives.
     */
    private boolean mIsConnected = false;
    /**
     * Set from the active network's type on each connected broadcast, or 0 when there is no active
     * network info; a disconnect broadcast leaves the last value in place.
     */
    protected int mNetworkType = 0;

    public final void subscribe(final Context ctx, final Observable<T> dataObservable) {
        // Observable.using registers the receiver for each subscriber, moves delivery to the io
        // scheduler, and unregisters the receiver when the stream completes, errors or is
        // disposed.
        mSubscription = subscribeInternal(
                Observable.using(
                        // Create it
                        () -> new BroadcastReceiverWrapper(ctx, getBroadcastReceiver()),
                        // Subscribe it, force scheduler
                        resource -> dataObservable.observeOn(Schedulers.io()),
                        // Unsubscribe it
                        resource -> ((BroadcastReceiverWrapper) resource).unregister()
                )
        );
    }

    public boolean isSubscribed() {
        // False before subscribe has been called and after the subscription has been disposed.
        return mSubscription != null && !mSubscription.isDisposed();
    }

    public final void dispose() {
        if (isSubscribed()) {
            mSubscription.dispose();
        }
    }

    protected abstract Disposable subscribeInternal(Observable<T> dataObservable);

    private static class BroadcastReceiverWrapper {
        private final Context mContext;
        private final BroadcastReceiver mReceiver;

        private BroadcastReceiverWrapper(final Context ctx, final BroadcastReceiver receiver) {
            // The application context is kept so that registering and unregistering use the same
            // context and the caller's own context is not held.
            mContext = ctx.getApplicationContext();
            mReceiver = receiver;

            mContext.registerReceiver(mReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        private void unregister() {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    private BroadcastReceiver getBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final boolean noConnectivity = intent
                        .getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                // A broadcast without the no-connectivity extra counts as connected.
                setConnected(!noConnectivity);

                if (!noConnectivity) {
                    final ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    final NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        mNetworkType =
                                Utils.Conversion.networkType(info.getType());
                    }
                    else {
                        mNetworkType = 0;
                    }
                }
            }
        };
    }

    /**
     * Both accessors share the instance lock, so a flag written on the receiver's thread is seen
     * by the thread that sends.
     */
    private synchronized void setConnected(final boolean connected) {
        mIsConnected = connected;
    }

    protected synchronized boolean isConnected() {
        return mIsConnected;
    }
}
