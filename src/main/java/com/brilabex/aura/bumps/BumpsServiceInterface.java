package com.brilabex.aura.bumps;

import android.content.Context;
import android.os.Bundle;

/**
 * This interface's aim is to hide implementation-specific details
 */
public interface BumpsServiceInterface {
    /**
     * Sends a message to the Fragment. The Message can be used for communication by sharing data that needs to be processed in the Fragment or the Activity.
     * @param messageBundle Bundle that is sent to the Fragment--can be used for communication
     * @param action message's identifier.
     */
    void sendMessage(Bundle messageBundle, int action);

    /**
     * Obtain Service's context for BumpsDetector.
     * @return Service's context
     */
    Context getContext();
}
