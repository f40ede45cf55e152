package com.brilabex.aura.events.core.click;

/**
 * An input event that can be written to the click log.
 */
public interface Event {
    /**
     * The event's line in the log.
     */
    String log();
}
