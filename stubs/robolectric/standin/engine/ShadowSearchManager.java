package standin.engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.data.HouseNumberEntry;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.ListItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine stand-in for SearchManager: no map data, so every search is finished at once with no
 * items, and nothing has a map selection or house numbers. The favourites search lists the
 * favourites the app stored, the contacts search the contacts a run or test handed the stand-in,
 * a place search of a group the places handed for the group, a step of the address search the
 * items handed for the step.
 */
@Implements(SearchManager.class)
public class ShadowSearchManager {

    @Implementation
    protected static long InitCountrySearch() {
        return typedHandle(SearchManager.SEARCH_COUNTRY);
    }

    @Implementation
    protected static long InitCityPostalSearch(String strIso) {
        return typedHandle(SearchManager.SEARCH_CITY);
    }

    @Implementation
    protected static long InitStreetSearch(String strIso, long cityEntry) {
        return typedHandle(SearchManager.SEARCH_STREET);
    }

    @Implementation
    protected static long InitAmericanStreetSearch(String strIso, long cityEntry, int houseNumber) {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitCrossingSearch(long cityEntry, long streetEntry) {
        return typedHandle(SearchManager.SEARCH_STREET_NUM);
    }

    @Implementation
    protected static long InitNearbyPoiSearch(long cityEntry, long streetEntry, int groupId) {
        return placeHandle(groupId);
    }

    @Implementation
    protected static long InitNearbyPoiSearchLongPosition(long lPosition, int groupId) {
        return placeHandle(groupId);
    }

    @Implementation
    protected static long InitOnlineSearch(int type, long cityEntry, long streetEntry, int groupId) {
        return placeHandle(groupId);
    }

    @Implementation
    protected static long InitOnlineSearchLongPosition(int type, long lPosition, int groupId) {
        return placeHandle(groupId);
    }

    @Implementation
    protected static long InitPoiOnRouteSearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitContactSearch() {
        return typedHandle(SearchManager.SEARCH_FAVS_CONTACTS);
    }

    @Implementation
    protected static long InitRecentSearch() {
        return EngineState.newHandle();
    }

    @Implementation
    protected static long InitFavouriteSearch() {
        return typedHandle(SearchManager.SEARCH_FAVS);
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
        EngineState.sSearchTypes.remove(searchObjRef);
        EngineState.sPlaceSearchGroups.remove(searchObjRef);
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
        return items(searchObjRef).size();
    }

    @Implementation
    protected static ListItem[] GetItems(long searchObjRef, int index, int count) {
        final List<ListItem> items = items(searchObjRef);
        final int from = Math.max(0, Math.min(index, items.size()));
        final int to = Math.max(from, Math.min(index + count, items.size()));
        return items.subList(from, to).toArray(new ListItem[0]);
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
        return EngineState.sSearchTypes.containsKey(searchObjRef);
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

    private static long placeHandle(int groupId) {
        final long handle = EngineState.newHandle();
        EngineState.sPlaceSearchGroups.put(handle, groupId);
        return handle;
    }

    private static long typedHandle(int searchType) {
        final long handle = EngineState.newHandle();
        EngineState.sSearchTypes.put(handle, searchType);
        return handle;
    }

    /**
     * What a search lists: the stored favourites (as the bookmarks page shows them) or the
     * contacts; nothing for the searches of map data.
     */
    private static List<ListItem> items(long searchObjRef) {
        final Integer type = EngineState.sSearchTypes.get(searchObjRef);
        final List<ListItem> items = new ArrayList<>();
        final Integer placeGroup = EngineState.sPlaceSearchGroups.get(searchObjRef);
        if (placeGroup != null && EngineState.sPlaces.containsKey(placeGroup)) {
            items.addAll(EngineState.sPlaces.get(placeGroup));
        }
        if (type == null) {
            return items;
        }
        if (type == SearchManager.SEARCH_FAVS) {
            for (MemoItem memo : EngineState.sMemos) {
                if (memo.getType() == MemoItem.EMemoType.memoFavorites || memo.getType() == MemoItem.EMemoType.memoTravelFavorites) {
                    items.add(new BookmarksListItem(memo.getStrData(), memo.getStrOrigText(),
                            ShadowMemoManager.GetMapSel(memo.getId()), memo.getId(), memo.getType().getValue(),
                            memo.getType().getValue(), 0, 0));
                }
            }
        } else if (type == SearchManager.SEARCH_FAVS_CONTACTS) {
            items.addAll(EngineState.sContacts);
        } else if (EngineState.sAddressItems.containsKey(type)) {
            items.addAll(EngineState.sAddressItems.get(type));
        }
        return items;
    }
}
