/*
 * Base class for searches run by a native engine: the constructor gets a native handle from the
 * subclass, search sends queries with that handle, destroy frees it and sets it to 0, and
 * onResults passes results to the callback given at construction.
 */
package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.SearchResult;

public abstract class AsyncSearch<T extends SearchResult> {

    public interface ResultsInterface<T extends SearchResult> {
        void onResults(String searchedString, T[] results, boolean isFinal);
    }

    private final ResultsInterface<T> mResultsInterface;

    /**
     * Package-visible so that subclasses can call their own native overloads with the same handle.
     */
    long mNativeSearch;

    /**
     * createNativeSearch runs inside this constructor, before subclass fields are initialized, so
     * overrides must not depend on those fields.
     */
    AsyncSearch(ResultsInterface<T> resultsInterface) {
        mResultsInterface = resultsInterface;
        mNativeSearch = createNativeSearch();
    }

    public void destroy() {
        destroyNativeSearch(mNativeSearch);
        mNativeSearch = 0;
    }

    public void search(String rawQuery) {
        searchNative(mNativeSearch, rawQuery);
    }

    public void onResults(String searchedString, T[] results, boolean isFinal) {
        mResultsInterface.onResults(searchedString, results, isFinal);
    }

    protected abstract long createNativeSearch();
    protected abstract void destroyNativeSearch(long nativePointer);
    protected abstract void searchNative(long nativePointer, String query);
}
