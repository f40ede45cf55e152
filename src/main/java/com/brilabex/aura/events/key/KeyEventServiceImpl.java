/*
 * Key event service with one flag that starts false; the context constructor stores nothing.
 */
package com.brilabex.aura.events.key;

import android.content.Context;

public class KeyEventServiceImpl implements KeyEventService {
    private boolean m_bWasDown = false;

    private KeyEventServiceImpl() {
    }

    public KeyEventServiceImpl(Context context) {
    }
}
