// Stand-in for Realm's io.realm.internal.OsList: the stored items of one list column of a row.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class OsList {

    private final List<Object> mItems = new ArrayList<>();

    public List<Object> getItems() {
        return mItems;
    }
}
