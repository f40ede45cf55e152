/*
 * Provider for parking events that copies the display mode, action and destination type, as given
 * to the constructor, into the attribute map.
 */
package com.brilabex.aura.analytics.providers;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.map.data.MemoItem;

import java.util.Map;

public class ParkingInfinarioProvider implements InfinarioAnalyticsLogger.AttributeProvider {

    private final MemoItem.EMemoType mDestinationType;
    private final String mAction;
    private final String mDisplayMode;

    public ParkingInfinarioProvider(String displayMode, String action, MemoItem.EMemoType destinationType) {
        mDisplayMode = displayMode;
        mAction = action;
        mDestinationType = destinationType;
    }

    @Override
    public void fillAttributes(Map<String, Object> attributesToFill) {
        attributesToFill.put("display mode", mDisplayMode);
        attributesToFill.put("action", mAction);
        // The enum constant itself is stored, not a string, so its text form is left to whatever
        // reads the map.
        attributesToFill.put("destination type", mDestinationType);
    }
}
