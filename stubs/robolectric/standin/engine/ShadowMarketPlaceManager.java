package standin.engine;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.store.MarketPlaceManager;
import com.brilabex.aura.store.data.ProductDetailEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for MarketPlaceManager: an unpaid install; nothing to restore. Online, a get
 * request answers the products it was handed: all of them for "store", else the one with that id.
 * A/B variants come from the A/B tests a run or test gave the stand-in.
 */
@Implements(MarketPlaceManager.class)
public class ShadowMarketPlaceManager {

    @Implementation
    protected static void RestoreProducts() {
    }

    @Implementation
    protected static String GetABTestVariant(String testName) {
        for (AbTest abTest : EngineState.sAbTests) {
            if (abTest.mName != null && abTest.mName.equals(testName)) {
                return abTest.mValue;
            }
        }
        return null;
    }

    @Implementation
    protected static void RequestGet(String request) {
        if (!EngineState.sConnected) {
            return;
        }
        for (ProductDetailEntry product : EngineState.sProducts) {
            if ("store".equals(request) || product.getId().equals(request)) {
                EngineEvents.call(EngineEvents.STORE, "onProductDetail", product);
            }
        }
    }
}
