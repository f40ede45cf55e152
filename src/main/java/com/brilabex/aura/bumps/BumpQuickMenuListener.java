package com.brilabex.aura.bumps;

/**
 * This interface's aim is to hide the implementation specific details and keep the PopupBumpMenu class reusable
 */
public interface BumpQuickMenuListener {
    /**
     * This function sends an integer to the listener. The labeling should be done there.
     *
     * @param bump_quickMenuItem integer representing the user's choice in the pop-up dialog
     */
    void sendBumpLabel(int bump_quickMenuItem);
}
