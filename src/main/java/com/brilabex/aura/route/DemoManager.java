package com.brilabex.aura.route;

import android.content.Context;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's demonstration drive along the current route.
 */
public class DemoManager {

    private static native boolean IsStopped();

    /**
     * True unless a demonstration is running or paused.
     */
    public static boolean isStopped() {
        return new ObjectHandler<Boolean>(() -> IsStopped()).execute().get(true);
    }

    private static native boolean IsDemoRunning();

    public static boolean nativeIsDemoRunning() {
        return new ObjectHandler<Boolean>(() -> IsDemoRunning()).execute().get(false);
    }

    private static native void DemonstrateStart(int startIndex);

    public static void nativeDemonstrateStartAsync(final int startIndex, Context context) {
        ObjectHandler.post(() -> DemonstrateStart(startIndex));
    }
}
