/*
 * Immutable name and value pair for one A/B test assignment, with a readable toString and equality
 * on both fields.
 */
package com.brilabex.aura.analytics.dataclass;

public final class AbTest {

    public final String mName;
    public final String mValue;

    public AbTest(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String toString() {
        return "AbTest: name = [" + mName + "], value = [" + mValue + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // An instance with a null name or value never equals another object, not even an identical
        // copy; only the identity check above can match it.
        if (mName == null || mValue == null) return false;

        AbTest abTest = (AbTest) o;

        return mName.equals(abTest.mName) && mValue.equals(abTest.mValue);
    }
}
