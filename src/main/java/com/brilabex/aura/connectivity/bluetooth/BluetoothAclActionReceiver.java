/*
 * On any broadcast, registers a route-events listener and starts an asynchronous route recompute
 * in the mode the subclass chooses. When the computation finishes or fails, the listener
 * unregisters itself. It then replaces the fragment in the activity's base layer with the fragment
 * the subclass sets up on the builder for success or for error. The route manager's events reach
 * the UI only through this listener.
 */
package com.brilabex.aura.connectivity.bluetooth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteData;

import java.util.ArrayList;

public abstract class BluetoothAclActionReceiver extends BroadcastReceiver {

    /**
     * Activity whose base layer receives the replacement fragment after the route result.
     */
    final Activity mActivity;

    protected abstract @NonNull
    RouteManager.RouteComputeMode getRecomputeMode();

    protected abstract void provideOnSuccessFragment(@NonNull Fragments.FragmentBuilder builder);

    protected abstract void provideOnErrorFragment(@NonNull Fragments.FragmentBuilder builder);

    private final RouteEventsListenerAdapter mRouteEventsListener = new RouteEventsListenerAdapter() {
        @Override
        public void onRouteComputeFinishedAll(ArrayList<RouteData> route) {
                // Unregistering first means later route events from other computations do not
                // replace the fragment again.
                unregister();
                Fragments.FragmentBuilder builder = Fragments.getBuilder(mActivity, R.id.layer_base);
                provideOnSuccessFragment(builder);
                builder.replace();
        }

        @Override
        public void onRouteComputeError(String errorMessage) {
            // As on success, the listener detaches before touching the UI, so each broadcast
            // produces at most one fragment swap.
            unregister();
            Fragments.FragmentBuilder builder = Fragments.getBuilder(mActivity, R.id.layer_base);
            provideOnErrorFragment(builder);
            builder.replace();
        }
    };

    public BluetoothAclActionReceiver(@NonNull Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is registered before the asynchronous recompute starts, so a fast result
        // cannot arrive with nobody listening.
        mRouteEventsListener.register();
        RouteManager.nativeRouteRecomputeAsync(getRecomputeMode());
    }
}
