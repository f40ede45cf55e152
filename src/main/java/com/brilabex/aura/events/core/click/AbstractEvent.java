/*
 * Base for events at a point: keeps x and y and logs them as one space-separated line.
 */
package com.brilabex.aura.events.core.click;

abstract class AbstractEvent implements Event {
    protected float mX;
    protected float mY;

    public AbstractEvent(final float x, final float y) {
        mX = x;
        mY = y;
    }

    @Override
    public String log() {
        return mX + " " + mY + "\n";
    }
}
