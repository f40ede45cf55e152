package com.brilabex.aura.managemaps.comparator;

import com.brilabex.aura.store.data.BaseComponentEntry;
import com.brilabex.aura.store.data.ComponentEntry;

import java.util.Comparator;

/**
 * The order maps are updated in: mandatory components first, since every map needs them, then the
 * smaller downloads, so more maps are current sooner; equal sizes keep the store's order.
 */
public class UpdatePriorityComparator implements Comparator<BaseComponentEntry> {

    @Override
    public int compare(BaseComponentEntry lhs, BaseComponentEntry rhs) {
        final boolean lhsMandatory = isMandatory(lhs);
        if (lhsMandatory != isMandatory(rhs)) {
            return lhsMandatory ? -1 : 1;
        }
        final int bySize = Long.compare(lhs.getSize(), rhs.getSize());
        return bySize != 0 ? bySize : Integer.compare(lhs.getPosition(), rhs.getPosition());
    }

    private static boolean isMandatory(BaseComponentEntry entry) {
        return entry instanceof ComponentEntry && ((ComponentEntry) entry).isMandatory();
    }
}
