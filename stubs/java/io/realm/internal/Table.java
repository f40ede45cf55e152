// Stand-in for Realm's io.realm.internal.Table: here only the name of the class a row belongs to.
package io.realm.internal;

public class Table {

    private final String mName;

    public Table(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
