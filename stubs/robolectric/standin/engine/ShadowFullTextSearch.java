package standin.engine;

import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.search.fts.data.CategoryItemResult;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;

/**
 * Engine stand-in for FullTextSearch: no map data, so every search ends in an empty final batch,
 * there are no details and no category items; tracking data gets the position and installed maps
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
        return new CategoryItemResult[0];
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
