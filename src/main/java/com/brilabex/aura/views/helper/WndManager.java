package com.brilabex.aura.views.helper;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's window state: whether it may show toasts, the quick menu's auto-close timer and
 * the parameters it adds to search logs.
 */
public class WndManager {

    private static native void CanShowToast(boolean canShow);

    public static void nativeCanShowToastAsync(final boolean canShow) {
        ObjectHandler.post(() -> CanShowToast(canShow));
    }

    private static native String GetLogParams();

    public static String nativeGetLogParams() {
        return new ObjectHandler<String>(() -> GetLogParams()).execute().get("");
    }

    private static native int GetUserVisibleAutoCloseThreshold();

    /**
     * Seconds of the auto-close countdown that are shown to the user.
     */
    public static void nativeGetUserVisibleAutoCloseThresholdAsync(ObjectHandler.ResultListener<Integer> resultListener) {
        new ObjectHandler<Integer>(() -> GetUserVisibleAutoCloseThreshold()).execute(resultListener);
    }

    private static native void ResetAutoCloseTimer();

    public static void nativeResetAutoCloseTimer() {
        ObjectHandler.post(() -> ResetAutoCloseTimer());
    }
}
