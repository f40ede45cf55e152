package com.brilabex.aura.search.fts.data;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.search.fts.ResultId;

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

    /** A street of the full-text search (its detail, with the position, comes from the engine). */
    public static FullTextResult street(int index, String street, String city) {
        final HighlightedText none = new HighlightedText("", new int[0]);
        return new FullTextResult(null, new ResultId(3, 2, 0, "SK", index, 0, new String[0], new String[0]),
                new HighlightedText[] {none, none, new HighlightedText(city, new int[0]), new HighlightedText(street, new int[0]),
                        none, none, none, none, none}, 0, 0, 0, false, "2 km");
    }

    public static ContactResult contact(long id, String name, LongPosition position) {
        return new ContactResult(id, new HighlightedText(name, new int[0]), new String[]{"Park Lane 1"},
                position.toNativeLong(), "3 km");
    }
}
