/*
 * Wraps a native search for recent results: each public method forwards to a static native
 * function, passing the handle `mNativeSearch` inherited from `AsyncSearch`. The base class
 * obtains and releases that handle through the `createNativeSearch` and `destroyNativeSearch`
 * hooks.
 */
package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.RecentResult;

public class RecentsSearch extends AsyncSearch<RecentResult> {

    public RecentsSearch(ResultsInterface resultsInterface) {
        super(resultsInterface);
    }

    public void search(String query, int resultsCount) {
        Search(mNativeSearch, query, resultsCount);
    }

    public boolean isCompleted() {
        return IsCompleted(mNativeSearch);
    }

    public void nextResults(int count) {
        NextResults(mNativeSearch, count);
    }

    @Override
    protected long createNativeSearch() {
        return Create();
    }

    @Override
    protected void destroyNativeSearch(long nativeSearch) {
        Destroy(nativeSearch);
    }

    @Override
    protected void searchNative(long nativeSearch, String query) {
        // The base-class path supplies no count, so -1 is passed where `search()` would forward
        // the caller's `resultsCount`.
        Search(nativeSearch, query, -1);
    }

    /**
     * Unlike the other natives, `Create` is an instance method and takes no handle; the value it
     * returns becomes the handle that the rest take.
     */
    private native long Create();
    private static native void Destroy(long nativeSearch);
    private static native void Search(long nativeSearch, String word, int resultCount);
    private static native boolean IsCompleted(long nativeSearch);
    private static native void NextResults(long nativeSearch, int count);

    public interface ResultsInterface extends AsyncSearch.ResultsInterface<RecentResult> {}
}
