package com.brilabex.aura.resources;

/**
 * A formatted value and its unit, e.g. "50" and "km/h".
 */
public class ValueUnitPair<V, U> {

    private final V mValue;
    private final U mUnit;

    public ValueUnitPair(V value, U unit) {
        mValue = value;
        mUnit = unit;
    }

    public V getValue() {
        return mValue;
    }

    public U getUnit() {
        return mUnit;
    }
}
