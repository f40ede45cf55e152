package standin.engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.data.HouseNumberEntry;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.ListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for SearchManager: no map data, so every search is finished at once with no
 * items, and nothing has a map selection or house numbers.
 */
@Implements(SearchManager.class)
public class ShadowSearchManager {

    @Implementation
    protected static long InitCountrySearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitCityPostalSearch(String strIso) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitStreetSearch(String strIso, long cityEntry) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitAmericanStreetSearch(String strIso, long cityEntry, int houseNumber) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitCrossingSearch(long cityEntry, long streetEntry) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitNearbyPoiSearch(long cityEntry, long streetEntry, int groupId) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitNearbyPoiSearchLongPosition(long lPosition, int groupId) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitOnlineSearch(int type, long cityEntry, long streetEntry, int groupId) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitOnlineSearchLongPosition(int type, long lPosition, int groupId) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitPoiOnRouteSearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitContactSearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitRecentSearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitFavouriteSearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitQuickSearch(long lPos) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static void CancelSearch(long searchObjRef) {
    }

    @Implementation
    protected static void Destroy(long searchObjRef) {
    }

    @Implementation
    protected static void Search(long searchObjRef, String strInput) {
    }

    @Implementation
    protected static int IsSearchTaskProcessing(long searchObjRef) {
        return 0;
    }

    @Implementation
    protected static int GetCount(long searchObjRef) {
        return 0;
    }

    @Implementation
    protected static ListItem[] GetItems(long searchObjRef, int index, int count) {
        return new ListItem[0];
    }

    @Implementation
    protected static void StartSearchTask(long searchObjRef) {
    }

    @Implementation
    protected static void SetQuickSearchItem(long searchObjRef, int type, long treeEntry) {
    }

    @Implementation
    protected static void ShowOnMap(long position, int navSelType, long data, String bubbleInfo) {
    }

    @Implementation
    protected static MapSelection GetMapSelection(long searchRef, long iTreeEntry) {
        return null;
    }

    @Implementation
    protected static boolean SetStreetEntry(long searchRef, long iTreeEntry) {
        return false;
    }

    @Implementation
    protected static HouseNumberEntry GetHouseNumberNavSel(long searchRef, int houseNumber) {
        return null;
    }

    @Implementation
    protected static int[] GetHouseNumberMinMax(long searchRef) {
        return new int[0];
    }

    @Implementation
    protected static boolean RefreshFavoritesSearch(long searchObjRef) {
        return false;
    }

    @Implementation
    protected static long GpsCoordsSearch(String strLat, String strLon) {
        return LongPosition.InvalidNativeLong;
    }

    @Implementation
    protected static void AddTreeEntryReference(long treeEntry) {
    }

    @Implementation
    protected static void RemoveTreeEntryReference(long treeEntry) {
    }
}
