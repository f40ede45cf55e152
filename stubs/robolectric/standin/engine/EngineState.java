package standin.engine;

import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.poi.nearbypoi.model.NearbyPoiGroup;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.data.ContactListItem;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.PoiListItem;
import com.brilabex.aura.settings.data.VoiceEntry;
import com.brilabex.aura.route.data.TrafficItem;
import com.brilabex.aura.store.data.ProductDetailEntry;
import com.brilabex.aura.store.data.StoreEntry;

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
    static volatile String sDataPath;
    static volatile String sPositionCountry;
    static volatile VoiceEntry sSelectedVoice;

    static final List<String> sInstalledMaps = new CopyOnWriteArrayList<>();
    static final List<AbTest> sAbTests = new CopyOnWriteArrayList<>();
    static final List<RouteData> sRoutes = new CopyOnWriteArrayList<>();
    static final Map<Integer, Integer> sSettings = new ConcurrentHashMap<>();
    static final List<MemoItem> sMemos = new CopyOnWriteArrayList<>();
    static final Map<Long, Object> sSearches = new ConcurrentHashMap<>();
    static final List<String> sRouteCountries = new CopyOnWriteArrayList<>();
    static final List<TrafficItem> sRouteTraffic = new CopyOnWriteArrayList<>();
    static final List<String> sAvoidedCountries = new CopyOnWriteArrayList<>();
    static final List<long[]> sIncidentReports = new CopyOnWriteArrayList<>();
    static volatile int sRouteWaypoints;
    static final List<Long> sSkippedViaPoints = new CopyOnWriteArrayList<>();
    static final List<String> sOpenedStoreProducts = new CopyOnWriteArrayList<>();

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
        sDataPath = null;
        sPositionCountry = null;
        sSelectedVoice = null;
        sInstalledMaps.clear();
        sAbTests.clear();
        sRoutes.clear();
        sSettings.clear();
        sMemos.clear();
        sSearches.clear();
        resetSearch();
        resetStore();
        sRouteCountries.clear();
        sRouteTraffic.clear();
        sAvoidedCountries.clear();
        sIncidentReports.clear();
        sRouteWaypoints = 0;
        sSkippedViaPoints.clear();
        sOpenedStoreProducts.clear();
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

    /**
     * ISO code of the country the position is in (null: unknown).
     */
    public static void setPositionCountry(String iso) {
        sPositionCountry = iso;
    }

    /**
     * The voice the engine is to report as selected (null: none).
     */
    public static void setSelectedVoice(VoiceEntry voice) {
        sSelectedVoice = voice;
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

    /**
     * ISO codes of the countries the computed routes pass through, in route order.
     */
    public static void setRouteCountries(String... isoCodes) {
        sRouteCountries.clear();
        sRouteCountries.addAll(Arrays.asList(isoCodes));
    }

    /**
     * The traffic the engine reports on each of the computed routes.
     */
    public static void setRouteTraffic(TrafficItem... traffic) {
        sRouteTraffic.clear();
        sRouteTraffic.addAll(Arrays.asList(traffic));
    }

    /**
     * The countries the app told the engine to avoid.
     */
    public static List<String> getAvoidedCountries() {
        return new ArrayList<>(sAvoidedCountries);
    }

    /**
     * The incidents reported to the engine: type, position, driving (1 or 0), accuracy.
     */
    public static List<long[]> getIncidentReports() {
        return new ArrayList<>(sIncidentReports);
    }

    /**
     * The via points of the route the app asked the engine to skip.
     */
    public static List<Long> getSkippedViaPoints() {
        return new ArrayList<>(sSkippedViaPoints);
    }

    /**
     * The products the app opened the engine's store on ("" for the whole store).
     */
    public static List<String> getOpenedStoreProducts() {
        return new ArrayList<>(sOpenedStoreProducts);
    }

    static RouteAvoidsData[] routeAvoids() {
        RouteAvoidsData[] result = new RouteAvoidsData[sValidRoute ? sRouteCountries.size() : 0];
        for (int i = 0; i < result.length; i++) {
            String iso = sRouteCountries.get(i);
            result[i] = new RouteAvoidsData(i, iso, sAvoidedCountries.contains(iso));
        }
        return result;
    }

    public static boolean isFirstRun() {
        return sFirstRun;
    }

    public static Integer getSetting(int type) {
        return sSettings.get(type);
    }

    public static String getDataPath() {
        return sDataPath;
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

    // What the search stand-in is handed: maps with full-text search data, the phone's contacts
    // with the positions of their addresses, and the results a search is to report.

    static volatile boolean sFtsAvailable;
    static final List<ContactListItem> sContacts = new CopyOnWriteArrayList<>();
    static final Map<String, SearchResult[]> sSearchResults = new ConcurrentHashMap<>();
    static final Map<Long, Integer> sSearchTypes = new ConcurrentHashMap<>();
    static final Map<SearchResult, LongPosition> sResultPositions = new ConcurrentHashMap<>();

    private static void resetSearch() {
        sFtsAvailable = false;
        sContacts.clear();
        sSearchResults.clear();
        sResultPositions.clear();
        sSearchTypes.clear();
        sPoiGroups.clear();
        sPoiProviders.clear();
        sPlaces.clear();
        sPlaceSearchGroups.clear();
        sAddressItems.clear();
    }

    /**
     * Whether the installed maps carry full-text search data.
     */
    public static void setFtsAvailable(boolean available) {
        sFtsAvailable = available;
    }

    /**
     * The contacts (with postal addresses) the engine's contact search lists.
     */
    public static void setContacts(ContactListItem... contacts) {
        sContacts.clear();
        sContacts.addAll(Arrays.asList(contacts));
    }

    /**
     * The results a search of the kind (the class of its results: SearchResult for the full-text
     * search, FavoriteResult, RecentResult, ContactResult) reports for the query.
     */
    public static void setSearchResults(Class<? extends SearchResult> resultClass, String query, SearchResult... results) {
        sSearchResults.put(resultClass.getName() + "\n" + query, results);
    }

    /**
     * The position in the detail of a full-text result handed with setSearchResults.
     */
    public static void setResultPosition(SearchResult result, LongPosition position) {
        sResultPositions.put(result, position);
    }

    // The place groups of the maps, the online providers that serve each, and the places a place
    // search of a group finds.

    static final Map<Integer, NearbyPoiGroup> sPoiGroups = new ConcurrentHashMap<>();
    static final Map<Integer, int[]> sPoiProviders = new ConcurrentHashMap<>();
    static final Map<Integer, List<PoiListItem>> sPlaces = new ConcurrentHashMap<>();
    static final Map<Long, Integer> sPlaceSearchGroups = new ConcurrentHashMap<>();

    /**
     * A place group of the maps, with the ids of the online providers that serve it.
     */
    public static void addPoiGroup(NearbyPoiGroup group, int... providerIds) {
        sPoiGroups.put(group.getType(), group);
        sPoiProviders.put(group.getType(), providerIds);
    }

    /**
     * The places a search of the group (of any provider) finds.
     */
    public static void setPlaces(int groupId, PoiListItem... places) {
        sPlaces.put(groupId, new ArrayList<>(Arrays.asList(places)));
    }

    static final Map<Integer, List<ListItem>> sAddressItems = new ConcurrentHashMap<>();

    /**
     * The items a step of the address search (SearchManager.SEARCH_COUNTRY, SEARCH_CITY,
     * SEARCH_STREET, SEARCH_STREET_NUM) lists.
     */
    public static void setAddressItems(int searchSubtype, ListItem... items) {
        sAddressItems.put(searchSubtype, new ArrayList<>(Arrays.asList(items)));
    }

    static SearchResult[] searchResults(String resultClass, String query) {
        return sSearchResults.get(resultClass + "\n" + query);
    }

    // What the store stand-in is handed: the store's lists by id (the whole map store under
    // MANAGE_MAPS_LIST, the updates of the installed maps under UPDATES_LIST) and the market
    // place's products; and what the app asks of it: the components to install. Lists and
    // products are answered only while online.

    public static final String MANAGE_MAPS_LIST = "manage-maps";
    public static final String UPDATES_LIST = "updates";

    static final Map<String, List<StoreEntry>> sStoreLists = new ConcurrentHashMap<>();
    static final List<ProductDetailEntry> sProducts = new CopyOnWriteArrayList<>();
    static final List<String> sInstallRequests = new CopyOnWriteArrayList<>();

    private static void resetStore() {
        sStoreLists.clear();
        sProducts.clear();
        sInstallRequests.clear();
    }

    /**
     * The entries of the store list with the given id.
     */
    public static void setStoreList(String listId, StoreEntry... entries) {
        sStoreLists.put(listId, new ArrayList<>(Arrays.asList(entries)));
    }

    /**
     * The products the market place lists ("store") and details by id.
     */
    public static void setProducts(ProductDetailEntry... products) {
        sProducts.clear();
        sProducts.addAll(Arrays.asList(products));
    }

    /**
     * Ids of the components the app asked to install, in order.
     */
    public static List<String> getInstallRequests() {
        return new ArrayList<>(sInstallRequests);
    }
}
