package standin.engine;

import com.brilabex.aura.resources.ResourceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

/**
 * Engine stand-in for ResourceManager: no translations (the app's own strings stay), metric
 * units, and the maps folder under the app's files.
 */
@Implements(ResourceManager.class)
public class ShadowResourceManager {

    @Implementation
    protected static String GetCoreString(String text) {
        return null;
    }

    @Implementation
    protected static String FormatBytes(long bytes) {
        if (bytes < 1024L * 1024L) {
            return String.format(Locale.US, "%d kB", bytes / 1024L);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    @Implementation
    protected static String FormatPosition(int x, int y) {
        return String.format(Locale.US, "%.5f, %.5f", y / 100000.0, x / 100000.0);
    }

    @Implementation
    protected static String[] FormatSpeedWithUnits(int speed) {
        return new String[] {String.valueOf(speed), "km/h"};
    }

    @Implementation
    protected static String FormatTimeSpanToShortWords(int seconds) {
        return String.format(Locale.US, "%d min", (seconds + 59) / 60);
    }

    @Implementation
    protected static String FormatDistance(long metres) {
        return String.format(Locale.US, "%.1f km", metres / 1000.0);
    }

    @Implementation
    protected static String GetMapPath() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Maps").getPath();
    }
}
