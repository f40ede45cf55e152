package com.brilabex.aura.frw;

/**
 * Small arithmetic for the first-run animation.
 */
class MathUtils {

    private MathUtils() {
    }

    /**
     * The point at the given fraction between from and to, rounded.
     */
    static int lerp(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }

    static int distance(int x1, int y1, int x2, int y2) {
        return (int) Math.round(Math.hypot(x2 - x1, y2 - y1));
    }

    static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
