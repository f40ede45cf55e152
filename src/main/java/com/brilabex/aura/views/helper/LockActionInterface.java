/*
 * Declares the callback through which a lock-action view reports its new state code.
 */
package com.brilabex.aura.views.helper;

public interface LockActionInterface {

    interface OnStateChangedListener {
        void onStateChangedListener(int state);
    }
}
