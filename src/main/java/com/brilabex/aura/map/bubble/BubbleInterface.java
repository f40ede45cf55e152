package com.brilabex.aura.map.bubble;

import com.brilabex.aura.map.data.BubbleInfo;

/**
 * Shows the engine's bubble (the label over a selected map point) in a map layout.
 */
public interface BubbleInterface {

    /**
     * 0 a plain bubble, 1 a bubble that can be tapped (SelectBubbleInterface).
     */
    int getType();

    void onAttach();

    void onDetach();

    void onFinishInflate();

    /**
     * The engine shows a bubble.
     */
    void createBubble(BubbleInfo info);

    /**
     * The engine took its bubble away.
     */
    void removeBubble();

    /**
     * The map moved under the bubble.
     */
    void moveBubble();

    void onSurfaceOrientationChange();

    void setVisible(boolean visible);

    /**
     * The app takes the bubble away, and the engine's selection with it.
     */
    void clearBubble();

    /**
     * Shows the last bubble again, as after the layout was made anew.
     */
    void restoreState();
}
