package com.brilabex.aura.bumps;

/**
 * This interface's aim is to hide implementation-specific details
 */
public interface BumpsDetectorInterface {
    /**
     * Saves bump in the local file
     * @param bump the bump to save
     */
    void saveBump(Bump bump);
    /**
     * Sends a message to the Activity to open the bump labeling dialog
     * @param timestamp timestamp of the bump
     * @param bumpID identifier of the bump
     * @return true if the message was sent, false if a response is still awaited
     */
    boolean openDialog(long timestamp, int bumpID);
}
