package standin.engine;

import com.brilabex.aura.route.DemoManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for DemoManager: no route to demonstrate, so no demonstration runs.
 */
@Implements(DemoManager.class)
public class ShadowDemoManager {

    @Implementation
    protected static boolean IsStopped() {
        return true;
    }

    @Implementation
    protected static boolean IsDemoRunning() {
        return false;
    }

    @Implementation
    protected static void DemonstrateStart(int startIndex) {
    }
}
