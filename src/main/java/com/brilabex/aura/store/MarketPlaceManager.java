package com.brilabex.aura.store;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's store: product requests and restoring bought products. Answers come back through
 * the store events.
 */
public class MarketPlaceManager {

    private static native void RestoreProducts();

    public static void nativeRestoreProducts() {
        ObjectHandler.post(() -> RestoreProducts());
    }

    private static native String GetABTestVariant(String testName);

    public static String nativeGetABTestVariant(final String testName) {
        return new ObjectHandler<String>(() -> GetABTestVariant(testName)).execute().get(null);
    }

    private static native void RequestGet(String request);

    public static void nativeRequestGet(final String request) {
        ObjectHandler.post(() -> RequestGet(request));
    }
}
