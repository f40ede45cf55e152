package com.brilabex.aura.search.model.data;

import android.content.Context;

import com.brilabex.aura.search.data.SearchManager;

/**
 * One location of a route (a waypoint or the destination) as the step-by-step address search
 * fills it: the item picked at each search step (country, city, street, house number), and the
 * step the search is at.
 */
public class SearchLocationData {

    private final ListItem[] mSelectedItems = new ListItem[SearchManager.SEARCH_DONE + 1];
    private int mCurrentSubtype = SearchManager.SEARCH_COUNTRY;
    private boolean mTerminalBubble;

    /**
     * Forgets every picked item and starts again at the country step.
     */
    public void clearAllLocationData(Context context) {
        for (int i = 0; i < mSelectedItems.length; i++) {
            mSelectedItems[i] = null;
        }
        mCurrentSubtype = SearchManager.SEARCH_COUNTRY;
    }

    /**
     * Whether the location's bubble on the map is the route's end.
     */
    public void setAsTerminalBubble(boolean terminalBubble) {
        mTerminalBubble = terminalBubble;
    }

    public boolean isTerminalBubble() {
        return mTerminalBubble;
    }

    /**
     * Sets the item of the current step.
     */
    public void setSelectedItem(ListItem item) {
        mSelectedItems[mCurrentSubtype] = item;
    }

    /**
     * Moves to the next step; the last step (done) stays.
     */
    public void shiftToNextSubtype() {
        if (mCurrentSubtype < SearchManager.SEARCH_DONE) {
            mCurrentSubtype++;
        }
    }

    public int getCurrentSubtype() {
        return mCurrentSubtype;
    }

    public ListItem getSelectedItem(int subtype) {
        return mSelectedItems[subtype];
    }

    /**
     * The most detailed item picked so far, at the current step or before it; null when nothing
     * is picked.
     */
    public ListItem getCurrentItem() {
        for (int i = mCurrentSubtype; i >= 0; i--) {
            if (mSelectedItems[i] != null) {
                return mSelectedItems[i];
            }
        }
        return null;
    }
}
