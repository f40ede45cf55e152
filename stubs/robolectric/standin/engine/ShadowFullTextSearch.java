package standin.engine;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.fts.ResultId;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.search.fts.data.CategoryItemResult;
import com.brilabex.aura.search.fts.data.FullTextResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.data.PoiListItem;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Engine stand-in for FullTextSearch: no map data, so every search ends in an empty final batch,
 * there are no details and no category items, but those a run or test handed the stand-in: the
 * results of a query, with the title and position of a full-text result as its detail, and the
 * places of a place group; tracking data gets the position and installed maps
 * the stand-in was handed. Named by class name, as FullTextSearch compiles
 * only with the Realm stand-in (its tracking data is a Realm object).
 */
@Implements(className = "com.brilabex.aura.search.fts.FullTextSearch")
public class ShadowFullTextSearch {

    private static final String RESULT_CLASS = "com.brilabex.aura.search.fts.data.SearchResult";

    @RealObject
    private AsyncSearch<?> mRealSearch;

    @Implementation
    protected long Create() {
        return SearchStandIn.create(mRealSearch);
    }

    @Implementation
    protected static void Destroy(long nativePointer) {
        SearchStandIn.destroy(nativePointer);
    }

    @Implementation
    protected static void Search(long nativePointer, String rawQuery) {
        SearchStandIn.finish(nativePointer, rawQuery, RESULT_CLASS);
    }

    @Implementation
    protected static void Search(long nativePointer, String rawQuery, int lat, int lon) {
        SearchStandIn.finish(nativePointer, rawQuery, RESULT_CLASS);
    }

    @Implementation
    protected static SearchDetail GetDetail(int type, int parentType, int iso, int dataIndex, int parentIndex,
                                            String[] matchedWords, String[] unmatchedWords) {
        final long id = new ResultId(type, parentType, iso, null, dataIndex, parentIndex, matchedWords, unmatchedWords).longHashCode();
        for (Map.Entry<SearchResult, LongPosition> result : EngineState.sResultPositions.entrySet()) {
            if (result.getKey() instanceof FullTextResult && result.getKey().getItemId() == id) {
                return new SearchDetail(result.getValue(), null,
                        new PlaceInfo(null, result.getKey().getCategoryId(), result.getKey().getTitle(), null));
            }
        }
        return null;
    }

    @Implementation
    protected static CategoryItemResult[] GetCategoryItems(int type, int parentType, int iso, int dataIndex, int parentIndex,
                                                           String[] matchedWords, String[] unmatchedWords, long position,
                                                           int firstResult, int limit) {
        return new CategoryItemResult[0];
    }

    @Implementation
    protected static CategoryItemResult[] GetCategoryGroupItems(int groupId, long position, int firstResult, int limit) {
        final List<PoiListItem> places = EngineState.sPlaces.get(groupId);
        final int count = places != null ? Math.max(0, Math.min(limit, places.size() - firstResult)) : 0;
        final CategoryItemResult[] items = new CategoryItemResult[count];
        for (int i = 0; i < count; i++) {
            final PoiListItem place = places.get(firstResult + i);
            items[i] = new CategoryItemResult(new SearchDetail(place.getPosition(), null,
                    new PlaceInfo(null, place.getPoiCategory(), place.getDisplayName(), null)),
                    place.getPoiCategory(), 0, place.getDisplayName(), null, place.getFormattedDistance());
        }
        return items;
    }

    /**
     * Fills in the map state as the engine does, through the record's setData: no ISO found for
     * the position (no map data), the position the stand-in was given, the installed maps it was
     * given and no map version.
     */
    @Implementation
    protected static void CollectTrackingData(@ClassName("com.brilabex.aura.search.fts.SearchTrackingData") Object trackingData,
                                              long position) {
        try {
            Method setData = trackingData.getClass().getDeclaredMethod("setData",
                    String.class, long.class, String[].class, String.class);
            setData.setAccessible(true);
            setData.invoke(trackingData, null, EngineState.sPosition,
                    EngineState.sInstalledMaps.toArray(new String[0]), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
