/*
 * Realm object holding one nullable string. Equality and hash use only that string, so two
 * instances with equal text, or both null, compare equal.
 */
package com.brilabex.aura.utils;

import io.realm.RealmObject;

public class RealmString extends RealmObject {

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RealmString() {
    }

    public RealmString(String s) {
        mString = s;
    }

    private String mString;

    @Override
    public String toString() {
        return mString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealmString that = (RealmString) o;

        return mString != null ? mString.equals(that.mString) : that.mString == null;
    }

    @Override
    public int hashCode() {
        return mString != null ? mString.hashCode() : 0;
    }
}
