package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.map.data.LaneAssistItem;

import java.util.ArrayList;

/**
 * The lanes of the road ahead, left to right, while the engine has lane guidance for them.
 */
public interface LaneAssistListener {
    void onLaneAssistChanged(ArrayList<LaneAssistItem> lanes);

    void onLaneAssistHidden();
}
