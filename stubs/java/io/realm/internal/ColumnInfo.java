// Stand-in for Realm's io.realm.internal.ColumnInfo: the base of a proxy's column indices.
package io.realm.internal;

public abstract class ColumnInfo {

    /**
     * The capacity is the number of columns the proxy registers; the stand-in needs no room for
     * them.
     */
    protected ColumnInfo(int capacity) {
    }

    protected final long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        long index = objectSchemaInfo.getPropertyIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("Class " + objectSchemaInfo.getClassName() + " has no property " + columnName);
        }
        return index;
    }

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
