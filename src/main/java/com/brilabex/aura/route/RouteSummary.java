package com.brilabex.aura.route;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;

/**
 * The current route as the engine holds it: its totals, its points, and cancelling it.
 */
public class RouteSummary {

    private static native int GetTotalTime();

    /**
     * Seconds; 0 without a route.
     */
    public static int nativeGetTotalTime() {
        return new ObjectHandler<Integer>(() -> GetTotalTime()).execute().get(0);
    }

    private static native long GetTotalDistance();

    /**
     * Metres; 0 without a route.
     */
    public static long nativeGetTotalDistance() {
        return new ObjectHandler<Long>(() -> GetTotalDistance()).execute().get(0L);
    }

    private static native int GetRouteWayPointsCount();

    public static int nativeGetRouteWayPointsCount() {
        return new ObjectHandler<Integer>(() -> GetRouteWayPointsCount()).execute().get(0);
    }

    private static native void CancelRoute();

    public static void nativeCancelRouteAsync() {
        ObjectHandler.post(() -> CancelRoute());
    }

    private static native String GetEndPointText();

    public static String nativeGetEndPointText() {
        return new ObjectHandler<String>(() -> GetEndPointText()).execute().get("");
    }

    private static native void SkipViaPoint(long position);

    public static void nativeSkipViaPointAsync(final LongPosition position) {
        ObjectHandler.post(() -> SkipViaPoint(position.toNativeLong()));
    }

    private static native boolean IsStartPoint(long position);

    public static boolean nativeIsStartPoint(final LongPosition position) {
        return new ObjectHandler<Boolean>(() -> IsStartPoint(position.toNativeLong())).execute().get(false);
    }

    private static native boolean IsEndPoint(long position);

    public static boolean nativeIsEndPoint(final LongPosition position) {
        return new ObjectHandler<Boolean>(() -> IsEndPoint(position.toNativeLong())).execute().get(false);
    }

    private static native boolean IsWaypoint(long position);

    public static boolean nativeIsWaypoint(final LongPosition position) {
        return new ObjectHandler<Boolean>(() -> IsWaypoint(position.toNativeLong())).execute().get(false);
    }
}
