package standin.engine;

import com.brilabex.aura.search.fts.FavoritesSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Engine stand-in for FavoritesSearch: no favourites to find in map data; each search ends in an
 * empty final batch.
 */
@Implements(FavoritesSearch.class)
public class ShadowFavoritesSearch {

    @RealObject
    private FavoritesSearch mRealSearch;

    @Implementation
    protected long Create() {
        return SearchStandIn.create(mRealSearch);
    }

    @Implementation
    protected static void Destroy(long nativePointer) {
        SearchStandIn.destroy(nativePointer);
    }

    @Implementation
    protected static void Search(long nativePointer, String query, int maxResults) {
        SearchStandIn.finish(nativePointer, query, "com.brilabex.aura.search.fts.data.FavoriteResult");
    }
}
