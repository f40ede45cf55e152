package standin.engine;

import com.brilabex.aura.search.fts.RecentsSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Engine stand-in for RecentsSearch: each search ends in an empty final batch, and there is never
 * more to load.
 */
@Implements(RecentsSearch.class)
public class ShadowRecentsSearch {

    @RealObject
    private RecentsSearch mRealSearch;

    @Implementation
    protected long Create() {
        return SearchStandIn.create(mRealSearch);
    }

    @Implementation
    protected static void Destroy(long nativeSearch) {
        SearchStandIn.destroy(nativeSearch);
    }

    @Implementation
    protected static void Search(long nativeSearch, String word, int resultCount) {
        SearchStandIn.finish(nativeSearch, word, "com.brilabex.aura.search.fts.data.RecentResult");
    }

    @Implementation
    protected static boolean IsCompleted(long nativeSearch) {
        return true;
    }

    @Implementation
    protected static void NextResults(long nativeSearch, int count) {
    }
}
