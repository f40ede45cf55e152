/*
 * Favorites search on the native-handle base, delivering FavoriteResult arrays through the base
 * callback and adding a search overload that limits the result count.
 */
package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.FavoriteResult;

public class FavoritesSearch extends AsyncSearch<FavoriteResult>{

    public interface ResultsInterface extends AsyncSearch.ResultsInterface<FavoriteResult> {}

    public FavoritesSearch(ResultsInterface resultsInterface) {
        super(resultsInterface);
    }

    @Override
    protected long createNativeSearch() {
        return Create();
    }

    @Override
    protected void destroyNativeSearch(long nativePointer) {
        Destroy(nativePointer);
    }

    @Override
    protected void searchNative(long nativePointer, String query) {
        // The inherited search(String) ends up here and sends -1 as maxResults.
        Search(nativePointer, query, -1);
    }

    public void search(String query, int maxResults) {
        // Calls the native Search directly with the base class handle, without going through
        // searchNative.
        Search(mNativeSearch, query, maxResults);
    }

    private native long Create();
    private static native void Destroy(long nativePointer);
    private static native void Search(long nativePointer, String query, int maxResults);
}
