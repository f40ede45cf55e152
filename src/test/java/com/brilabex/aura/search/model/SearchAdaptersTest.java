package com.brilabex.aura.search.model;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.HighlightedText;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rows of the search screen: the merged results in their order, the "no results" row, and the
 * rows above the history (home, work, the places panel or the way to the maps).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAdaptersTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EngineState.reset();
        HomeWorkHelper.getInstance(mContext).setShouldShowHome(mContext, true);
        HomeWorkHelper.getInstance(mContext).setShouldShowWork(mContext, true);
    }

    private static FavoriteResult favorite(long id, String name) {
        return new FavoriteResult(id, new HighlightedText(name, new int[0]), "Main Street", new LongPosition(1710000, 4814000).toNativeLong(),
                5, 0, 0, null, "1 km");
    }

    private static RecentResult recent(long id, String name) {
        return new RecentResult(id, new HighlightedText(name, new int[0]), "Old Town", new LongPosition(1720000, 4815000).toNativeLong(),
                5, 0, 0, "yesterday");
    }

    @Test
    public void resultsKeepTheirOrderAndAnEmptyAnswerShowsOneNoResultsRow() {
        FullTextResultsAdapter adapter = new FullTextResultsAdapter(mContext);
        assertEquals(0, adapter.getItemCount());
        assertNull(adapter.getFirstItem());

        adapter.setResults(Collections.<SearchResult>emptyList());
        assertEquals(1, adapter.getItemCount());
        assertEquals(FullTextResultsAdapter.TYPE_NO_RESULTS, adapter.getItemViewType(0));

        FavoriteResult first = favorite(1, "Cafe");
        adapter.setResults(new ArrayList<SearchResult>(Arrays.asList(first, recent(2, "Castle"))));
        assertEquals(2, adapter.getItemCount());
        assertSame(first, adapter.getFirstItem());
        assertEquals(FullTextResultsAdapter.TYPE_RESULT, adapter.getItemViewType(1));

        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void homeWorkAndPanelComeBeforeTheHistory() {
        RecentResultsAdapter adapter = new RecentResultsAdapter(mContext, true, false, false);
        assertEquals(3, adapter.getHeadersCount());
        assertTrue(adapter.hasHeaderHome());
        assertTrue(adapter.hasHeaderWork());
        assertEquals(RecentResultsAdapter.TYPE_POI_PANEL, adapter.getItemViewType(2));

        adapter.setItems(Arrays.asList(recent(1, "Castle"), recent(2, "Zoo")));
        adapter.setShowLoadingProgress(true);
        assertEquals(6, adapter.getItemCount());
        assertEquals(RecentResultsAdapter.TYPE_RECENT, adapter.getItemViewType(3));
        assertEquals(RecentResultsAdapter.TYPE_LOADING, adapter.getItemViewType(5));
    }

    @Test
    public void hiddenUnsetHomeLeavesAndASetHomeStays() {
        HomeWorkHelper helper = HomeWorkHelper.getInstance(mContext);
        helper.setShouldShowHome(mContext, false);
        RecentResultsAdapter adapter = new RecentResultsAdapter(mContext, true, false, false);
        assertFalse(adapter.hasHeaderHome());

        MemoManager.nativeAddPlugin(mContext, new LongPosition(1710000, 4814000), "Home", MemoItem.EMemoType.memoHome);
        adapter.recountHeaders();
        assertTrue(adapter.hasHeaderHome());
        assertEquals(RecentResultsAdapter.TYPE_HOME, adapter.getItemViewType(0));
    }

    @Test
    public void withoutMapsTheWayToTheMapsReplacesThePanel() {
        RecentResultsAdapter adapter = new RecentResultsAdapter(mContext, false, false, false);
        assertEquals(RecentResultsAdapter.TYPE_NO_MAPS, adapter.getItemViewType(adapter.getHeadersCount() - 1));
    }

    @Test
    public void pickingAPlaceOffersNoHomeOrWork() {
        RecentResultsAdapter adapter = new RecentResultsAdapter(mContext, true, true, false);
        assertEquals(1, adapter.getHeadersCount());
        assertFalse(adapter.hasHeaderHome());
        assertFalse(adapter.hasHeaderWork());
    }
}
