/*
 * Declares no methods; the type that the touch helper factory returns.
 */
package com.brilabex.aura.events.touch;

public interface TouchEventService {
}
