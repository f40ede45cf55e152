package standin.engine;

import com.brilabex.aura.dashboard.WidgetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for WidgetManager: an unlicensed install, so no head-up display.
 */
@Implements(WidgetManager.class)
public class ShadowWidgetManager {

    @Implementation
    protected static boolean IsHudAllowed() {
        return false;
    }
}
