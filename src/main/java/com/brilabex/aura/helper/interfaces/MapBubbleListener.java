package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.map.data.BubbleInfo;

public interface MapBubbleListener {
    void onShowBubble(BubbleInfo info);
    void onHideBubble();
    void onMoveBubble(Boolean orientationChange);
}
