package standin.engine;

import com.brilabex.aura.views.helper.WndManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for WndManager: toasts and timers need nothing from the engine here.
 */
@Implements(WndManager.class)
public class ShadowWndManager {

    @Implementation
    protected static void CanShowToast(boolean canShow) {
    }

    @Implementation
    protected static String GetLogParams() {
        return "";
    }

    @Implementation
    protected static int GetUserVisibleAutoCloseThreshold() {
        return 10;
    }

    @Implementation
    protected static void ResetAutoCloseTimer() {
    }
}
