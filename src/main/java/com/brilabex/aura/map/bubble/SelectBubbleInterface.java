package com.brilabex.aura.map.bubble;

/**
 * A bubble that reports taps on it.
 */
public interface SelectBubbleInterface extends BubbleInterface {

    void setOnBubbleClickListener(BubbleManager.OnBubbleClickListener listener);
}
