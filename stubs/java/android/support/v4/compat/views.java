// Stand-in for the ad SDK helper that com.brilabex.aura.views.QuickMenuView calls as views.af()
// on its menu changes; with no ad SDK it does nothing and returns at once.
package android.support.v4.compat;

public final class views {
    private views() {
    }

    public static void af() {
    }
}
