package standin.engine;

import com.brilabex.aura.helper.BrilabexHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for BrilabexHelper: no map data, so no full-text search data either (unless a
 * run or test says the maps have it); the engine's loop has nothing to draw.
 */
@Implements(BrilabexHelper.class)
public class ShadowBrilabexHelper {

    @Implementation
    protected static void SetNativeLoopEnabled(boolean enabled) {
    }

    @Implementation
    protected static boolean IsFTSAvailable() {
        return EngineState.sFtsAvailable;
    }
}
