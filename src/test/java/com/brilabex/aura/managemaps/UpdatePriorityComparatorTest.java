package com.brilabex.aura.managemaps;

import com.brilabex.aura.managemaps.comparator.UpdatePriorityComparator;
import com.brilabex.aura.store.data.ComponentEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Updates go mandatory components first, then the smaller downloads, ties in the store's order. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePriorityComparatorTest {

    private static ComponentEntry update(String id, int position, long size, boolean mandatory) {
        return new ComponentEntry(id, id, null, position, id, null, size, size / 2, 0, 0, mandatory,
                ComponentEntry.InstallStatus.IsUpdateAvailable, false);
    }

    @Test
    public void ordersMandatoryThenSmallerThenStoreOrder() {
        List<ComponentEntry> updates = new ArrayList<>(Arrays.asList(
                update("deu", 1, 900, false),
                update("aut", 2, 300, false),
                update("che", 0, 300, false),
                update("speedcams", 5, 5000, true)));

        Collections.sort(updates, new UpdatePriorityComparator());

        List<String> order = new ArrayList<>();
        for (ComponentEntry entry : updates) {
            order.add(entry.getId());
        }
        assertEquals(Arrays.asList("speedcams", "che", "aut", "deu"), order);
    }
}
