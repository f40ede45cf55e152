package standin.engine;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.route.data.RouteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the engine stand-in holds. By default: an engine with no map data, offline, on its first
 * run, with no position and no route. A run or test may hand it state (installed maps, a
 * position, routes to report, A/B tests of the client answer, being online); what the app gives
 * the engine (settings, stored places, the first-run flag) is kept and given back. Nothing here
 * computes what the engine would.
 */
public final class EngineState {

    private EngineState() {
    }

    static volatile boolean sInitCoreDone;
    static volatile boolean sInitClientDone;
    static volatile boolean sFirstRun = true;
    static volatile boolean sConnected;
    static volatile boolean sDebugEnabled;
    static volatile boolean sMuted;
    static volatile boolean sValidRoute;
    static volatile boolean sGlSurface;
    static volatile long sPosition = LongPosition.InvalidNativeLong;
    static volatile String sUserMail;

    static final List<String> sInstalledMaps = new CopyOnWriteArrayList<>();
    static final List<AbTest> sAbTests = new CopyOnWriteArrayList<>();
    static final List<RouteData> sRoutes = new CopyOnWriteArrayList<>();
    static final Map<Integer, Integer> sSettings = new ConcurrentHashMap<>();
    static final List<MemoItem> sMemos = new CopyOnWriteArrayList<>();
    static final Map<Long, Object> sSearches = new ConcurrentHashMap<>();

    private static final AtomicLong sHandles = new AtomicLong();
    private static final AtomicLong sMemoIds = new AtomicLong();

    /**
     * Back to a fresh install with no map data. Robolectric does not reset this between tests: a
     * test that depends on it calls reset first.
     */
    public static void reset() {
        ShadowLicenseInfo.reset();
        ShadowMapControlsManager.reset();
        sInitCoreDone = false;
        sInitClientDone = false;
        sFirstRun = true;
        sConnected = false;
        sDebugEnabled = false;
        sMuted = false;
        sValidRoute = false;
        sGlSurface = false;
        sPosition = LongPosition.InvalidNativeLong;
        sUserMail = null;
        sInstalledMaps.clear();
        sAbTests.clear();
        sRoutes.clear();
        sSettings.clear();
        sMemos.clear();
        sSearches.clear();
    }

    /**
     * ISO codes of the maps the engine is to report as installed.
     */
    public static void setInstalledMaps(String... isoCodes) {
        sInstalledMaps.clear();
        sInstalledMaps.addAll(Arrays.asList(isoCodes));
    }

    /**
     * The vehicle position the engine is to report (also as the last valid one).
     */
    public static void setPosition(LongPosition position) {
        sPosition = position != null ? position.toNativeLong() : LongPosition.InvalidNativeLong;
    }

    public static void setConnected(boolean connected) {
        sConnected = connected;
    }

    /**
     * The A/B tests of the client-init answer.
     */
    public static void setAbTests(Collection<AbTest> abTests) {
        sAbTests.clear();
        sAbTests.addAll(abTests);
    }

    /**
     * Routes the engine reports for the next computation; without any it reports an error.
     */
    public static void setRoutes(Collection<RouteData> routes) {
        sRoutes.clear();
        sRoutes.addAll(routes);
    }

    public static boolean isFirstRun() {
        return sFirstRun;
    }

    public static Integer getSetting(int type) {
        return sSettings.get(type);
    }

    public static String getUserMail() {
        return sUserMail;
    }

    public static List<MemoItem> getMemos() {
        return new ArrayList<>(sMemos);
    }

    static long newHandle() {
        return sHandles.incrementAndGet();
    }

    static long newMemoId() {
        return sMemoIds.incrementAndGet();
    }

    static HashSet<AbTest> abTests() {
        return new HashSet<>(sAbTests);
    }
}
