/*
 * Declares no methods; the common type for key event services.
 */
package com.brilabex.aura.events.key;

public interface KeyEventService {
}
