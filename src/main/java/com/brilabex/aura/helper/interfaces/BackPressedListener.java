package com.brilabex.aura.helper.interfaces;

public interface BackPressedListener {
    /**
     * Returns true when the press was consumed.
     */
    boolean onBackPressed();
}
