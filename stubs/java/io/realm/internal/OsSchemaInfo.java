// Stand-in for Realm's io.realm.internal.OsSchemaInfo: the schemas of the stored classes, by class name.
package io.realm.internal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OsSchemaInfo {

    private final Map<String, OsObjectSchemaInfo> mSchemas = new HashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> objectSchemas) {
        for (OsObjectSchemaInfo schema : objectSchemas) {
            mSchemas.put(schema.getClassName(), schema);
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo schema = mSchemas.get(className);
        if (schema == null) {
            throw new IllegalArgumentException("No schema for class " + className);
        }
        return schema;
    }
}
