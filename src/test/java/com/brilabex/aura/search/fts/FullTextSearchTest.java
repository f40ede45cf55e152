package com.brilabex.aura.search.fts;

import android.os.Looper;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.data.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullTextSearchTest {

    @Test
    public void searchEndsInItsFinalBatch() {
        final List<String> queries = new ArrayList<>();
        final List<SearchResult[]> batches = new ArrayList<>();
        final List<Boolean> finals = new ArrayList<>();
        FullTextSearch search = new FullTextSearch((query, results, isFinal) -> {
            queries.add(query);
            batches.add(results);
            finals.add(isFinal);
        });

        search.search("pizza", new LongPosition(1714000, 4815000));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, queries.size());
        assertEquals("pizza", queries.get(0));
        assertEquals(0, batches.get(0).length);
        assertTrue(finals.get(0));
        search.destroy();
    }
}
