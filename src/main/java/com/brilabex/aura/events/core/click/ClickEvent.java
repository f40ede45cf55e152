/*
 * A click at a point; the base event's coordinates and log line are used unchanged.
 */
package com.brilabex.aura.events.core.click;

public class ClickEvent extends AbstractEvent {
    public ClickEvent(float x, float y) {
        super(x, y);
    }
}
