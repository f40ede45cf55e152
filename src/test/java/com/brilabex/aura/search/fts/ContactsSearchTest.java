package com.brilabex.aura.search.fts;

import android.os.Looper;

import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.search.fts.data.ContactResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {

    @Test
    public void searchEndsInAFinalBatchOnTheMainThread() {
        final List<String> queries = new ArrayList<>();
        final List<Boolean> finals = new ArrayList<>();
        final List<Integer> counts = new ArrayList<>();
        ContactsSearch search = new ContactsSearch((String query, ContactResult[] results, boolean isFinal) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            queries.add(query);
            counts.add(results.length);
            finals.add(isFinal);
        });

        search.search("anna");
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, queries.size());
        assertEquals("anna", queries.get(0));
        assertEquals(Integer.valueOf(0), counts.get(0));
        assertTrue(finals.get(0));
        search.destroy();
    }
}
