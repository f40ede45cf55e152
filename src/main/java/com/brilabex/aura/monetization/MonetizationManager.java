/*
 * Entry point for monetization requests: public calls are queued through ObjectHandler.post, which
 * runs the native RequestMonetization later, with force defaulting to true.
 */
package com.brilabex.aura.monetization;

import com.brilabex.aura.helper.ObjectHandler;

public class MonetizationManager {
    public static void nativeRequestMonetizationAsync(String source) {
        nativeRequestMonetizationAsync(source, true);
    }

    public static void nativeRequestMonetizationAsync(String source, boolean force) {
        ObjectHandler.post(() -> RequestMonetization(source, force));
    }

    private static native void RequestMonetization(String source, boolean force);
}
