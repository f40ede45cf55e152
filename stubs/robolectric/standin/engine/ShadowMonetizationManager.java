package standin.engine;

import com.brilabex.aura.monetization.MonetizationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for monetization.MonetizationManager: offline, the monetization screens can't be
 * loaded, which the engine reports as a failed load.
 */
@Implements(MonetizationManager.class)
public class ShadowMonetizationManager {

    @Implementation
    protected static void RequestMonetization(String source, boolean force) {
        EngineEvents.call(EngineEvents.MONETIZATION, "onMonetizationLoadingFailed", source);
    }
}
