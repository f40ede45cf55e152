package com.brilabex.aura.fragments.interfaces;

/**
 * What a screen fragment reports back to the one that opened it (given through
 * Fragments.FragmentBuilder.setCallback); each kind of result has its own sub-interface.
 */
public interface FragmentResultCallback {
}
