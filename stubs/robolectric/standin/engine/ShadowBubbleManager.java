package standin.engine;

import com.brilabex.aura.map.bubble.BubbleManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for BubbleManager: with no map data no point can be placed on the screen, so
 * bubbles stay where they were shown.
 */
@Implements(BubbleManager.class)
public class ShadowBubbleManager {

    @Implementation
    protected static int[] GetScreenPoint(long position) {
        return null;
    }

    @Implementation
    protected static void ClearSelection() {
    }
}
