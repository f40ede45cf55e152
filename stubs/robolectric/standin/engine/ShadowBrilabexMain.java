package standin.engine;

import com.brilabex.aura.clazz.LocationInfo;
import com.brilabex.aura.clazz.SatelliteInfoArray;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.BrilabexHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for BrilabexMain: the engine starts at once (reporting its start, then, when it
 * is not the first run and the stand-in is online, its client init, and its map surface as the
 * engine does) and takes each GPS fix as the vehicle position. Sensors, satellites
 * and the store need nothing here. Named by class name, as BrilabexMain compiles only with the
 * app shell (its GPS feature reaches the activity through PermissionUtils).
 */
@Implements(className = "com.brilabex.aura.BrilabexMain")
public class ShadowBrilabexMain {

    @Implementation
    protected static void Init(String dataPath) {
        EngineState.sDataPath = dataPath;
        EngineState.sInitCoreDone = true;
        BrilabexHelper.onInitCoreDone();
        if (!EngineState.sFirstRun && EngineState.sConnected) {
            ShadowSettingsManager.initClient();
        }
        BrilabexHelper.onGlSurfaceCreated();
    }

    @Implementation
    protected static void Destroy() {
        EngineState.sInitCoreDone = false;
        BrilabexHelper.onGlSurfaceDestroyed();
    }

    @Implementation
    protected static boolean IsRunning() {
        return EngineState.sInitCoreDone;
    }

    @Implementation
    protected static void SetLocation(LocationInfo locationInfo) {
        EngineState.setPosition(new LongPosition((int) Math.round(locationInfo.dLongitude * 100000),
                (int) Math.round(locationInfo.dLatitude * 100000)));
    }

    @Implementation
    protected static void SetSatellites(SatelliteInfoArray satellites) {
    }

    @Implementation
    protected static void SetGpsStatus(int status) {
    }

    @Implementation
    protected static void SetGpsEnabled(boolean enabled) {
    }

    @Implementation
    protected static void SetCompassHeading(float heading, int accuracy) {
    }

    @Implementation
    protected static void SetAcceleration(float x, float y, float z) {
    }

    @Implementation
    protected static void OpenStore(String productId, int openMode, String source) {
        EngineState.sOpenedStoreProducts.add(productId);
    }
}
