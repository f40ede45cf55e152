package standin.engine;

import com.brilabex.aura.helper.CrashlyticsHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for CrashlyticsHelper's native logging: nothing to log to.
 */
@Implements(CrashlyticsHelper.class)
public class ShadowCrashlyticsHelper {

    @Implementation
    protected static void initNativeLogging() {
    }

    @Implementation
    protected static void deinitNativeLogging() {
    }

    @Implementation
    protected static void logBuffer() {
    }
}
