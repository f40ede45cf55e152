package com.brilabex.aura.helper.interfaces;

/**
 * The next manoeuvre of the route: its direction (the engine's code), the distance to it in metres
 * and its text (e.g. the street to turn into).
 */
public interface InstructionChangeListener {
    void onInstructionChanged(Integer direction, Integer distance, String text);
}
