package com.brilabex.aura.dashboard;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * The engine's widgets of the dashboard (head-up display).
 */
public class WidgetManager {

    private static native boolean IsHudAllowed();

    /**
     * Whether the licence allows the head-up display.
     */
    public static boolean nativeIsHudAllowed() {
        return new ObjectHandler<Boolean>(() -> IsHudAllowed()).execute().get(false);
    }
}
