// Stand-in for Realm's io.realm.internal.OsObjectSchemaInfo: a class name and its property names, in order.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OsObjectSchemaInfo {

    private final String mClassName;
    private final List<String> mPropertyNames;

    private OsObjectSchemaInfo(String className, List<String> propertyNames) {
        mClassName = className;
        mPropertyNames = Collections.unmodifiableList(propertyNames);
    }

    public String getClassName() {
        return mClassName;
    }

    /**
     * The column index of a property, or -1 if the class has none of that name.
     */
    public long getPropertyIndex(String propertyName) {
        return mPropertyNames.indexOf(propertyName);
    }

    public static class Builder {

        private final String mClassName;
        private final List<String> mPropertyNames;

        public Builder(String className, int persistedPropertyCapacity, int computedPropertyCapacity) {
            mClassName = className;
            mPropertyNames = new ArrayList<>(persistedPropertyCapacity + computedPropertyCapacity);
        }

        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) {
            mPropertyNames.add(name);
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(mClassName, new ArrayList<>(mPropertyNames));
        }
    }
}
