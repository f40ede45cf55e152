package com.brilabex.aura.search.fts.data;

import com.brilabex.aura.data.LongPosition;

/**
 * Search results as the engine makes them, for tests to hand the search stand-in.
 */
public final class SearchResultsForTests {

    private SearchResultsForTests() {
    }

    public static FavoriteResult favorite(long id, String name, LongPosition position) {
        return new FavoriteResult(id, new HighlightedText(name, new int[0]), "Main Street", position.toNativeLong(),
                5, 0, 0, null, "1 km");
    }

    public static RecentResult recent(long id, String name, LongPosition position) {
        return new RecentResult(id, new HighlightedText(name, new int[0]), "Old Town", position.toNativeLong(),
                5, 0, 0, "yesterday");
    }

    public static ContactResult contact(long id, String name, LongPosition position) {
        return new ContactResult(id, new HighlightedText(name, new int[0]), new String[]{"Park Lane 1"},
                position.toNativeLong(), "3 km");
    }
}
