package standin.engine;

import com.brilabex.aura.network.ConnectionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for ConnectionManager: offline unless a run or test says otherwise.
 */
@Implements(ConnectionManager.class)
public class ShadowConnectionManager {

    @Implementation
    protected static boolean IsConnected() {
        return EngineState.sConnected;
    }
}
