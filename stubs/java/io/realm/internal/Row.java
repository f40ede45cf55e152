// Stand-in for Realm's io.realm.internal.Row: one row of a table, holding its list columns in memory.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class Row {

    private final Table mTable;
    private final long mIndex;
    private final Map<Long, OsList> mLists = new HashMap<>();

    public Row(Table table, long index) {
        mTable = table;
        mIndex = index;
    }

    public OsList getModelList(long columnIndex) {
        OsList list = mLists.get(columnIndex);
        if (list == null) {
            list = new OsList();
            mLists.put(columnIndex, list);
        }
        return list;
    }

    public Table getTable() {
        return mTable;
    }

    public long getIndex() {
        return mIndex;
    }
}
