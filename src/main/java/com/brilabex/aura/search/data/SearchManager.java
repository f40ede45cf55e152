/*
 * Starts and drives native search objects. initCoreSearch picks one native init call per search
 * subtype code and returns the long reference it produces, and callers pass that reference to the
 * wrappers for searching, polling state, counting, fetching items, cancelling and destroying. Each
 * private native method is paired with a wrapper that runs it through ObjectHandler:
 * value-returning wrappers build an ObjectHandler with a Callback and read the result with
 * execute().get(...), and void ones hand a VoidCallback to post or postAndWait. SearchItem
 * constraints reach native code only as ISO strings and tree entries, with a null item becoming a
 * null ISO and tree entry 0.
 */
package com.brilabex.aura.search.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;
import com.brilabex.aura.search.model.data.QuickSearchItem;
import com.brilabex.aura.search.model.data.SearchItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchManager {

    /**
     * Processing states returned by nativeIsSearchTaskProcessing; STATE_ERROR is also the value
     * handed to get there.
     */
    public static final int STATE_FINISHED = 0;
    public static final int STATE_PROCESSING = 1;
    public static final int STATE_ERROR = -1;

    /**
     * Subtype codes switched on in initCoreSearch. 16 and 17 are not assigned, and SEARCH_DONE,
     * SEARCH_QUICK_DETAIL and SEARCH_NONE have no case there, so passing them makes it return 0.
     */
    public static final int SEARCH_COUNTRY = 0;
    public static final int SEARCH_CITY = 1;
    public static final int SEARCH_STREET = 2;
    public static final int SEARCH_STREET_NUM = 3;
    public static final int SEARCH_DONE = 4;
    public static final int SEARCH_POI = 5;
    public static final int SEARCH_POI_GROUP = 6;
    public static final int SEARCH_FAVS = 7;
    public static final int SEARCH_FAVS_RECENT = 8;
    public static final int SEARCH_FAVS_CONTACTS = 9;
    public static final int SEARCH_QUICK_ALL = 10;
    public static final int SEARCH_QUICK_DETAIL = 11;
    public static final int SEARCH_POI_ON_ROUTE = 12;
    public static final int SEARCH_POI_ON_ROUTE_GROUP = 13;
    public static final int SEARCH_FOURSQUARE = 14;
    public static final int SEARCH_YELP = 15;
    public static final int SEARCH_PARKOPEDIA = 18;
    public static final int SEARCH_BOOKING = 19;
    public static final int SEARCH_FUEL_PRICES = 20;
    public static final int SEARCH_NONE = -1;

    /**
     * Marker for the int returned by nativeIsSearchTaskProcessing; with SOURCE retention it is not
     * written to the class file and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchProcessingState {}

    /**
     * Group id used by the three-argument initCoreSearch overload when the caller gives none.
     */
    public static final int GROUP_ID_ALL_POIS = 0;

    /**
     * Maps a SearchItem to the tree entry sent to native code; null becomes 0, so every constraint
     * parameter below may be null on the Java side.
     */
    private static long getItemTreeEntry(SearchItem item) {
        return item == null ? 0 : item.getTreeEntry();
    }

    /**
     * Position-based overload with both constraints null. For POI and online subtypes a non-null
     * lPosition takes the position path; a null lPosition falls back to tree entries 0 and 0.
     */
    public static long initCoreSearch(int searchSubtype, LongPosition lPosition, int groupId) {
        return initCoreSearch(searchSubtype, null, null, lPosition, groupId);
    }

    /**
     * Constraint-based overload with no position, so POI and online subtypes always use the
     * tree-entry native calls.
     */
    public static long initCoreSearch(int searchSubtype, SearchItem countryOrCityConstraint,
                                      SearchItem streetConstraint, int groupId) {
        return initCoreSearch(searchSubtype, countryOrCityConstraint, streetConstraint, null, groupId);
    }

    public static long initCoreSearch(int searchSubtype, SearchItem countryOrCityConstraint,
                                      SearchItem streetConstraint){
        return initCoreSearch(searchSubtype, countryOrCityConstraint, streetConstraint, null,
                              GROUP_ID_ALL_POIS);
    }

    /**
     * Takes both the ISO code and the tree entry from the same item; a null item sends a null ISO
     * and entry 0 along with the house number.
     */
    public static long initAmericanStreetSearch(SearchItem countryOrCityConstraint, int houseNumber) {
        return nativeInitAmericanStreetSearch(
                countryOrCityConstraint == null ? null : countryOrCityConstraint.getIso(),
                getItemTreeEntry(countryOrCityConstraint),
                houseNumber);
    }

    /**
     * Dispatches on searchSubtype and returns the native reference, or 0 for any code without a
     * case. Each subtype reads only some arguments: SEARCH_CITY uses just the ISO,
     * SEARCH_STREET_NUM uses both tree entries, and SEARCH_FAVS ignores all of them.
     */
    private static long initCoreSearch(int searchSubtype, SearchItem countryOrCityConstraint,
                                       SearchItem streetConstraint, LongPosition lPosition, int groupId) {
        long searchRef = 0;

        // Computed once for the cases that need it; stays null when no country or city item is
        // given.
        String countryOrCityConstraintIso = (countryOrCityConstraint != null) ?
                countryOrCityConstraint.getIso() : null;

        switch (searchSubtype) {
            case SEARCH_COUNTRY:
                searchRef = nativeInitCountrySearch();
                break;
            case SEARCH_CITY:
                searchRef = nativeInitCityPostalSearch(countryOrCityConstraintIso);
                break;
            case SEARCH_STREET:
                searchRef = nativeInitStreetSearch(countryOrCityConstraintIso, getItemTreeEntry(countryOrCityConstraint));
                break;
            case SEARCH_STREET_NUM:
                searchRef = nativeInitCrossingSearch(getItemTreeEntry(countryOrCityConstraint), getItemTreeEntry(streetConstraint));
                break;
            case SEARCH_POI:
            case SEARCH_POI_GROUP:
                // A given position wins over the item constraints, which are then ignored.
                if(lPosition != null) {
                    searchRef = nativeInitNearbyPoiSearch(lPosition, groupId);
                }
                else {
                    searchRef = nativeInitNearbyPoiSearch(getItemTreeEntry(countryOrCityConstraint),
                                                          getItemTreeEntry(streetConstraint), groupId);
                }
                break;
            case SEARCH_FAVS:
                searchRef = nativeInitFavouriteSearch();
                break;
            case SEARCH_FAVS_RECENT:
                searchRef = nativeInitRecentSearch();
                break;
            case SEARCH_FAVS_CONTACTS:
                searchRef = nativeInitContactSearch();
                break;
            case SEARCH_QUICK_ALL:
                // With no item, LongPosition.Invalid is sent; with one, its map selection must be
                // non-null, since getMapSel() is dereferenced here.
                searchRef = nativeInitQuickSearch((countryOrCityConstraint == null) ?
                                                  LongPosition.Invalid :
                                                  countryOrCityConstraint.getMapSel().getPosition());
                break;
            case SEARCH_POI_ON_ROUTE:
            case SEARCH_POI_ON_ROUTE_GROUP:
                // Takes no arguments, so route POI searches ignore constraints, position and
                // groupId.
                searchRef = nativeInitPoiOnRouteSearch();
                break;
            case SEARCH_FOURSQUARE:
            case SEARCH_YELP:
            case SEARCH_PARKOPEDIA:
            case SEARCH_BOOKING:
            case SEARCH_FUEL_PRICES:
                if (lPosition != null) {
                    // OnlinePoiListItem.getProvider turns the subtype code into the provider enum;
                    // the branching on lPosition mirrors the POI case above.
                    searchRef = nativeInitOnlineSearch(OnlinePoiListItem.getProvider(searchSubtype),
                                                       lPosition, groupId);
                } else {
                    searchRef = nativeInitOnlineSearch(OnlinePoiListItem.getProvider(searchSubtype),
                                                       getItemTreeEntry(countryOrCityConstraint),
                                                       getItemTreeEntry(streetConstraint),
                                                       groupId);
                }
                break;
        }

        return searchRef;
    }

    // Native methods

    private static native long InitCountrySearch();

    /**
     * Runs the native call through ObjectHandler and passes 0L to get, the same 0 that
     * initCoreSearch yields for subtypes it does not handle. The other init wrappers below follow
     * this pattern.
     */
    protected static long nativeInitCountrySearch() {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitCountrySearch();
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitCityPostalSearch(String strIso);

    protected static long nativeInitCityPostalSearch(final String strIso) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                // strIso is null when initCoreSearch received no country or city item.
                return InitCityPostalSearch(strIso);
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitStreetSearch(String strIso, long cityEntry);

    protected static long nativeInitStreetSearch(final String strIso, final long cityEntry) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitStreetSearch(strIso, cityEntry);
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitAmericanStreetSearch(String strIso, long cityEntry, int houseNumber);

    public static long nativeInitAmericanStreetSearch(final String strIso, final long cityEntry, final int houseNumber) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitAmericanStreetSearch(strIso, cityEntry, houseNumber);
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitCrossingSearch(long cityEntry, long streetEntry);

    protected static long nativeInitCrossingSearch(final long cityEntry, final long streetEntry) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                // Either entry is 0 when its constraint item was null.
                return InitCrossingSearch(cityEntry, streetEntry);
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitNearbyPoiSearch(long cityEntry, long streetEntry, int groupId);

    protected static long nativeInitNearbyPoiSearch(final long cityEntry, final long streetEntry, final int groupId) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitNearbyPoiSearch(cityEntry, streetEntry, groupId);
            }
        });

        return obj.execute().get((long) 0);
    }

    private static native long InitNearbyPoiSearchLongPosition(long lPosition, int groupId);

    protected static long nativeInitNearbyPoiSearch(final LongPosition lPosition, final int groupId) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                // lPosition is converted inside the callback, so it must be non-null;
                // initCoreSearch calls this overload only when it is.
                return InitNearbyPoiSearchLongPosition(lPosition.toNativeLong(), groupId);
            }
        });

        return obj.execute().get((long) 0);
    }

    private static native long InitOnlineSearch(int type, long cityEntry, long streetEntry, int groupId);

    protected static long nativeInitOnlineSearch(final OnlinePoiListItem.OnlinePoiProviders type, final long cityEntry, final long streetEntry, final int groupId) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                // getValue converts the provider enum to the int the native signature takes.
                return InitOnlineSearch(type.getValue(), cityEntry, streetEntry, groupId);
            }
        });

        return obj.execute().get((long) 0);
    }

    private static native long InitOnlineSearchLongPosition(int type, long lPosition, int groupId);

    protected static long nativeInitOnlineSearch(final OnlinePoiListItem.OnlinePoiProviders type, final LongPosition lPosition, final int groupId) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                // As in the POI position overload, lPosition is dereferenced inside the callback,
                // and initCoreSearch passes it only when non-null.
                return InitOnlineSearchLongPosition(type.getValue(), lPosition.toNativeLong(), groupId);
            }
        });

        return obj.execute().get((long) 0);
    }

    private static native long InitPoiOnRouteSearch();

    protected static long nativeInitPoiOnRouteSearch() {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitPoiOnRouteSearch();
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitContactSearch();

    protected static long nativeInitContactSearch() {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitContactSearch();
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitRecentSearch();

    protected static long nativeInitRecentSearch() {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitRecentSearch();
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitFavouriteSearch();

    protected static long nativeInitFavouriteSearch() {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return InitFavouriteSearch();
            }
        });

        return obj.execute().get(0L);
    }

    private static native long InitQuickSearch(long lPos);

    protected static long nativeInitQuickSearch(final LongPosition lPos) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                // lPos is never null when coming from initCoreSearch, which substitutes
                // LongPosition.Invalid for a missing item.
                return InitQuickSearch(lPos.toNativeLong());
            }
        });

        return obj.execute().get(0L);
    }

    private static native void CancelSearch(long searchObjRef);

    public static void nativeCancelSearchAsync(final long searchObjRef) {
        // Uses post, unlike the postAndWait wrappers, and returns nothing.
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                CancelSearch(searchObjRef);
            }
        });
    }

    private static native void Destroy(long searchObjRef);

    public static void nativeDestroy(final long searchObjRef) {
        // Calls the same native Destroy as nativeDestroyAsync, differing only in using postAndWait
        // instead of post.
        ObjectHandler.postAndWait(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                Destroy(searchObjRef);
            }
        });
    }

    public static void nativeDestroyAsync(final long searchObjRef) {
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                Destroy(searchObjRef);
            }
        });
    }

    private static native void Search(long searchObjRef, String strInput);

    public static void nativeSearch(final long searchObjRef, final String strInput) {
        // Goes through postAndWait, while starting the task in nativeStartSearchTaskAsync goes
        // through post.
        ObjectHandler.postAndWait(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                Search(searchObjRef, strInput);
            }
        });
    }

    private static native int IsSearchTaskProcessing(long searchObjRef);

    public static @SearchProcessingState int nativeIsSearchTaskProcessing(final long searchObjRef) {
        ObjectHandler<Integer> obj = new ObjectHandler<>(new ObjectHandler.Callback<Integer>() {
            @Override
            public Integer getMethod() {
                return IsSearchTaskProcessing(searchObjRef);
            }
        });

        // get receives STATE_ERROR; passing 0 there would equal STATE_FINISHED.
        return obj.execute().get(STATE_ERROR);
    }

    private static native int GetCount(long searchObjRef);

    public static int nativeGetCount(final long searchObjRef) {
        ObjectHandler<Integer> obj = new ObjectHandler<>(new ObjectHandler.Callback<Integer>() {
            @Override
            public Integer getMethod() {
                return GetCount(searchObjRef);
            }
        });

        // get receives 0, the same value as an empty result.
        return obj.execute().get(0);
    }

    private static native ListItem[] GetItems(long searchObjRef, int index, int count);

    public static ListItem[] nativeGetItems(final long searchObjRef, final int index, final int count) {
        ObjectHandler<ListItem[]> obj = new ObjectHandler<>(new ObjectHandler.Callback<ListItem[]>() {
            @Override
            public ListItem[] getMethod() {
                // index and count are passed through unchanged, with no range check on this side.
                return GetItems(searchObjRef, index, count);
            }
        });

        // get receives an empty array rather than null.
        return obj.execute().get(new ListItem[0]);
    }

    private static native void StartSearchTask(long searchObjRef);

    public static void nativeStartSearchTaskAsync(final long searchObjRef) {
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // Handed to post with no result; the task's state is read with
                // nativeIsSearchTaskProcessing on the same reference.
                StartSearchTask(searchObjRef);
            }
        });
    }

    private static native void SetQuickSearchItem(long searchObjRef, int type, long treeEntry);

    public static void nativeSetQuickSearchItemAsync(final long searchObjRef, final QuickSearchItem.ItemType type, final long treeEntry) {
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // ordinal() is sent, so the order of QuickSearchItem.ItemType constants is part of
                // what native code receives; reordering or inserting constants changes the ints it
                // gets.
                SetQuickSearchItem(searchObjRef, type.ordinal(), treeEntry);
            }
        });
    }

    private static native void ShowOnMap(long position, int navSelType, long data, String bubbleInfo);

    public static void nativeShowOnMapAsync(final MapSelection mapSel) {
        // Delegates with a null bubbleInfo.
        nativeShowOnMapAsync(mapSel, null);
    }

    public static void nativeShowOnMapAsync(final MapSelection mapSel, final String bubbleInfo) {
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // The null check runs inside the posted callback, so a null mapSel is logged
                // rather than thrown back to the caller.
                if(mapSel != null) {
                    ShowOnMap(mapSel.getPosition().toNativeLong(), mapSel.getNavSelType(),
                            mapSel.getData(), bubbleInfo);
                } else {
                    // this is the anonymous VoidCallback, so the logged class name is a generated
                    // SearchManager$ inner class name, not SearchManager itself.
                    CrashlyticsHelper.logException(this.getClass().getName(), "nativeShowOnMapAsync", new NullPointerException("mapSel is null"));
                }
            }
        });
    }

    private static native MapSelection GetMapSelection(long searchRef, long iTreeEntry);

    public static MapSelection nativeGetMapSelection(final long searchRef, final long iTreeEntry) {
        ObjectHandler<MapSelection> obj = new ObjectHandler<>(new ObjectHandler.Callback<MapSelection>() {
            @Override
            public MapSelection getMethod() {
                return GetMapSelection(searchRef, iTreeEntry);
            }
        });

        // get receives MapSelection.EMPTY rather than null.
        return obj.execute().get(MapSelection.EMPTY);
    }

    private static native boolean SetStreetEntry(long searchRef, long iTreeEntry);

    public static boolean nativeSetStreetEntry(final long searchRef, final long iTreeEntry) {
        ObjectHandler<Boolean> obj = new ObjectHandler<>(new ObjectHandler.Callback<Boolean>() {
            @Override
            public Boolean getMethod() {
                return SetStreetEntry(searchRef, iTreeEntry);
            }
        });

        // get receives false.
        return obj.execute().get(false);
    }

    private static native HouseNumberEntry GetHouseNumberNavSel(long searchRef, int houseNumber);

    public static HouseNumberEntry nativeGetHouseNumberNavSel(final long searchRef, final int houseNumber) {
        ObjectHandler<HouseNumberEntry> obj = new ObjectHandler<>(new ObjectHandler.Callback<HouseNumberEntry>() {
            @Override
            public HouseNumberEntry getMethod() {
                return GetHouseNumberNavSel(searchRef, houseNumber);
            }
        });

        // get receives null, so callers must check the result for null before calling isValid on
        // it.
        return obj.execute().get(null);
    }

    private static native int[] GetHouseNumberMinMax(long searchRef);

    public static int[] nativeGetStreetHouseNumbersMinMax(final long searchRef) {
        ObjectHandler<int[]> obj = new ObjectHandler<>(new ObjectHandler.Callback<int[]>() {
            @Override
            public int[] getMethod() {
                return GetHouseNumberMinMax(searchRef);
            }
        });

        // The array length is not checked here and get receives an empty array, so callers should
        // check the length before indexing.
        return obj.execute().get(new int[0]);
    }

    private static native boolean RefreshFavoritesSearch(long searchObjRef);

    public static void nativeRefreshFavoritesSearch(final long searchObjRef) {
        ObjectHandler.postAndWait(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // The boolean from the native call is dropped, so callers of this wrapper get no
                // success signal.
                RefreshFavoritesSearch(searchObjRef);
            }
        });
    }

    private static native long GpsCoordsSearch(String strLat, String strLon);

    public static long nativeGpsCoordsSearch(final String strLat, final String strLon) {
        ObjectHandler<Long> obj = new ObjectHandler<>(new ObjectHandler.Callback<Long>() {
            @Override
            public Long getMethod() {
                return GpsCoordsSearch(strLat, strLon);
            }
        });

        // get receives LongPosition.InvalidNativeLong rather than 0, so callers test the result
        // against that constant.
        return obj.execute().get(LongPosition.InvalidNativeLong);
    }

    private static native void AddTreeEntryReference(long treeEntry);

    public static void nativeAddTreeEntryReferenceAsync(final SearchItem treeEntry) {
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // getItemTreeEntry runs inside the callback, so the item's tree entry is read when
                // the posted callback executes, not at call time; a null item sends 0.
                AddTreeEntryReference(getItemTreeEntry(treeEntry));
            }
        });
    }

    private static native void RemoveTreeEntryReference(long treeEntry);

    public static void nativeRemoveTreeEntryReferenceAsync(final SearchItem treeEntry) {
        ObjectHandler.post(new ObjectHandler.VoidCallback() {
            @Override
            public void getMethod() {
                // Counterpart of nativeAddTreeEntryReferenceAsync; as there, a null item sends 0
                // and the entry is read only when the callback runs.
                RemoveTreeEntryReference(getItemTreeEntry(treeEntry));
            }
        });
    }
}
