/*
 * Full-text search on the native-handle base, delivering SearchResult arrays, plus static helpers
 * that call the same native engine. A query can be sent with a position. A ResultId is unpacked
 * into its fields for a direct detail lookup or for paged category item lookups. The category
 * lookups and the tracking-data collection are each wrapped in an ObjectHandler callback whose
 * result goes to the listener passed in.
 */
package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.search.fts.data.CategoryItemResult;
import com.brilabex.aura.search.fts.data.SearchResult;

import java.util.Date;

public class FullTextSearch extends AsyncSearch<SearchResult>{

    /**
     * Lets callers pass a listener typed for SearchResult without naming the generic base
     * interface.
     */
    public interface ResultsInterface extends AsyncSearch.ResultsInterface<SearchResult> {}

    public FullTextSearch(ResultsInterface resultsInterface) {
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
        Search(nativePointer, query);
    }

    /**
     * Passes the point's Y as lat and its X as lon, in the order the native parameters expect.
     */
    public void search(String rawQuery, LongPosition point) {
        Search(mNativeSearch, rawQuery, point.getY(), point.getX());
    }

	/**
	 * Calls native code directly and returns its detail without an ObjectHandler.
	 */
	public static SearchDetail getDetail(ResultId resultId) {
		return GetDetail(resultId.getType(), resultId.getParentType(), resultId.getIso(),
				resultId.getDataIndex(), resultId.getParentIndex(), resultId.getMatchedWords(),
				resultId.getUnmatchedWords());
	}

    /**
     * The native call happens in getMethod when ObjectHandler runs it. startIndex and wantedCount
     * are passed as firstResult and limit, so startIndex 20 with wantedCount 10 asks for 10 items
     * starting at 20.
     */
    public static void nativeGetCategoryItemsAsync(final ResultId resultId, final LongPosition position,
                                                   final int startIndex, final int wantedCount,
                                                   ObjectHandler.ResultListener<CategoryItemResult[]> resultListener) {
        ObjectHandler<CategoryItemResult[]> objHandler = new ObjectHandler<>(new ObjectHandler.Callback<CategoryItemResult[]>() {
            public CategoryItemResult[] getMethod() {
                return GetCategoryItems(resultId.getType(), resultId.getParentType(), resultId.getIso(),
                        resultId.getDataIndex(), resultId.getParentIndex(), resultId.getMatchedWords(),
                        resultId.getUnmatchedWords(), position.toNativeLong(), startIndex, wantedCount);
            }
        });

        objHandler.execute(resultListener);
    }

    /**
     * Uses the same paging as nativeGetCategoryItemsAsync, but selects items by group id instead
     * of by a ResultId.
     */
    public static void nativeGetCategoryGroupItemsAsync(final int groupId, final LongPosition position,
                                                   final int startIndex, final int wantedCount,
                                                   ObjectHandler.ResultListener<CategoryItemResult[]> resultListener) {
        ObjectHandler<CategoryItemResult[]> objHandler = new ObjectHandler<>(new ObjectHandler.Callback<CategoryItemResult[]>() {
            public CategoryItemResult[] getMethod() {
                return GetCategoryGroupItems(groupId, position.toNativeLong(), startIndex, wantedCount);
            }
        });

        objHandler.execute(resultListener);
    }

    // Builds SearchTrackingData for the selected result and lets native code complete it.
    public static void collectTrackingDataAsync(final Context context, final String inputString, final String resultTitle, final String resultType,
                                                final String searchSource, final String resultISO, final LongPosition resultPosition, final int adapterPosition,
                                                ObjectHandler.ResultListener<SearchTrackingData> resultListener) {
            // Taken at call time, before ObjectHandler runs the callback, so the record keeps the
            // moment of selection.
            final Date timestamp = new Date();
            ObjectHandler<SearchTrackingData> objHandler = new ObjectHandler<>(new ObjectHandler.Callback<SearchTrackingData>() {
                public SearchTrackingData getMethod() {
                SearchTrackingData trackingData = new SearchTrackingData(context, timestamp, inputString, resultTitle, resultType, searchSource,
                        resultISO, resultPosition, adapterPosition);
                // The native side gets the result position only when resultISO is null; otherwise
                // it gets LongPosition.Invalid. CollectTrackingData returns nothing, so
                // trackingData is returned in whatever state the native call left it.
                CollectTrackingData(trackingData, (resultISO == null) ? resultPosition.toNativeLong() : LongPosition.Invalid.toNativeLong());

                return trackingData;
                }
            });

            objHandler.execute(resultListener);
    }

    private native long Create();
    private static native void Destroy(long nativePointer);
    private static native void Search(long nativePointer, String rawQuery);
    private static native void Search(long nativePointer, String rawQuery, int lat, int lon);
	private static native SearchDetail GetDetail(int type, int parentType, int iso, int dataIndex, int parentIndex, String[] matchedWords, String[] unmatchedWords);
	private static native CategoryItemResult[] GetCategoryItems(int type, int parentType, int iso, int dataIndex, int parentIndex,
                                                                String[] matchedWords, String[] unmatchedWords, long position, int firstResult, int limit);
    private static native CategoryItemResult[] GetCategoryGroupItems(int groupId, long position, int firstResult, int limit);
    private static native void CollectTrackingData(SearchTrackingData trackingData, long position);
}
