package com.brilabex.aura.favorites.pager.adapter;

import android.content.Context;
import android.os.Looper;
import android.widget.SectionIndexer;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.search.model.data.BookmarksListItem;
import com.brilabex.aura.search.model.data.ContactListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites pages' lists: loaded through the engine's favourites and contacts searches,
 * filtered by the page's text, contacts sorted and sectioned by the chosen name order.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAdaptersTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<String> mStates = new ArrayList<>();

    private final LoadingStateListener mListener = new LoadingStateListener() {
        @Override
        public void onLoadingStarted() {
            mStates.add("started");
        }

        @Override
        public void onFirstNonEmptyTick() {
            mStates.add("first");
        }

        @Override
        public void onLoadingFinished(boolean isEmpty) {
            mStates.add(isEmpty ? "empty" : "finished");
        }
    };

    @Before
    public void setUp() {
        EngineState.reset();
    }

    private static void runTicks() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void bookmarksListTheStoredFavouritesAndFilter() {
        MemoManager.nativeAddFavorite(mContext, new LongPosition(1710000, 4814000), "Cafe Roma", 0);
        MemoManager.nativeAddFavorite(mContext, new LongPosition(1720000, 4815000), "Gym", 0);
        BookmarksAdapter adapter = new BookmarksAdapter(mContext);
        adapter.setLoadingStateListener(mListener);

        adapter.load();
        runTicks();

        assertEquals(2, adapter.getCount());
        assertEquals("Cafe Roma", adapter.getItem(0).getDisplayName());
        assertEquals("started,first,finished", String.join(",", mStates));

        adapter.filter("gym");
        assertEquals(1, adapter.getCount());
        assertEquals("Gym", adapter.getItem(0).getDisplayName());

        adapter.filter("zoo");
        assertEquals(0, adapter.getCount());
        assertEquals("empty", mStates.get(mStates.size() - 1));
    }

    @Test
    public void removedFavouriteIsGoneAfterReload() {
        MemoManager.nativeAddFavorite(mContext, new LongPosition(1710000, 4814000), "Cafe Roma", 0);
        BookmarksAdapter adapter = new BookmarksAdapter(mContext);
        adapter.load();
        runTicks();
        BookmarksListItem item = adapter.getItem(0);

        MemoManager.nativeRemoveMemo(mContext, item.getMemoId());
        adapter.load();
        runTicks();

        assertEquals(0, adapter.getCount());
    }

    @Test
    public void contactsAreSortedAndSectionedByTheChosenName() {
        EngineState.setContacts(
                contact(1, "Zoe", "Adams"),
                contact(2, "Anna", "Young"),
                contact(3, "Bob", "Brown"));
        ContactsAdapter adapter = new ContactsAdapter(mContext);
        adapter.load();
        runTicks();

        assertEquals("Anna Young,Bob Brown,Zoe Adams", names(adapter));
        assertEquals("A,B,Z", String.join(",", sections(adapter)));

        adapter.saveSortPreference(false);
        adapter.recreateHeaders();
        adapter.sort(ContactListItem.getComparator(false));

        assertEquals("Zoe Adams,Bob Brown,Anna Young", names(adapter));
        assertEquals("A,B,Y", String.join(",", sections(adapter)));
        assertEquals(2, adapter.getPositionForSection(2));
        assertTrue(!new ContactsAdapter(mContext).isSortedByFullName());
    }

    private static ContactListItem contact(long id, String first, String last) {
        return new ContactListItem(id, first + " " + last, first, last, new String[]{"Main Street " + id},
                new long[]{new LongPosition(1710000 + (int) id, 4814000).toNativeLong()});
    }

    private static String names(ContactsAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getDisplayName());
        }
        return String.join(",", names);
    }

    private static List<String> sections(SectionIndexer indexer) {
        List<String> sections = new ArrayList<>();
        for (Object section : indexer.getSections()) {
            sections.add((String) section);
        }
        return sections;
    }
}
