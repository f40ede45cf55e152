package standin.engine;

import android.os.Handler;
import android.os.Looper;

import com.brilabex.aura.search.fts.AsyncSearch;
import com.brilabex.aura.search.fts.data.SearchResult;

import java.lang.reflect.Array;

/**
 * The engine's searches with no map data: each search object gets a handle, and every search
 * ends in one final batch of results, handed to the search's onResults on the main thread as the
 * engine does. The batch is empty, unless a run or test handed results for the query.
 */
final class SearchStandIn {

    private SearchStandIn() {
    }

    static long create(AsyncSearch<?> search) {
        long handle = EngineState.newHandle();
        EngineState.sSearches.put(handle, search);
        return handle;
    }

    static void destroy(long handle) {
        EngineState.sSearches.remove(handle);
    }

    /**
     * resultClass is the class of the search's results, so the batch has the array type its
     * listener expects.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void finish(long handle, final String query, String resultClass) {
        final Object search = EngineState.sSearches.get(handle);
        if (!(search instanceof AsyncSearch)) {
            return;
        }

        final SearchResult[] given = EngineState.searchResults(resultClass, query);
        final SearchResult[] results;
        try {
            results = (SearchResult[]) Array.newInstance(Class.forName(resultClass, false, SearchStandIn.class.getClassLoader()),
                    given != null ? given.length : 0);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (given != null) {
            System.arraycopy(given, 0, results, 0, given.length);
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((AsyncSearch) search).onResults(query, results, true);
            }
        });
    }
}
