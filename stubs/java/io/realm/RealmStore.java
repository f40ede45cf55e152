// Part of the Realm stand-in: the in-memory data of one Realm path, shared by all its instances.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> sStores = new HashMap<>();

    /**
     * Held from the start to the end of a write transaction: one writer at a time, as in Realm.
     */
    final ReentrantLock writeLock = new ReentrantLock();

    private final Map<Class<?>, List<Object>> mTables = new LinkedHashMap<>();
    private final Set<Object> mStored = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final List<Realm> mOpenRealms = new CopyOnWriteArrayList<>();
    private long mNextRowIndex;

    static synchronized RealmStore forPath(String path) {
        RealmStore store = sStores.get(path);
        if (store == null) {
            store = new RealmStore();
            sStores.put(path, store);
        }
        return store;
    }

    /**
     * The model class of a stored object: a generated proxy is stored under the class it extends.
     */
    static Class<?> modelClass(Object object) {
        Class<?> clazz = object.getClass();
        return object instanceof RealmObjectProxy ? clazz.getSuperclass() : clazz;
    }

    /**
     * The stored fields of a model class and its model superclasses: all but static and transient
     * ones.
     */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in class " + clazz.getSimpleName());
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized List<Object> objects(Class<?> clazz) {
        List<Object> table = mTables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    synchronized boolean contains(Object object) {
        return mStored.contains(object);
    }

    synchronized void insert(Object object) {
        Class<?> clazz = modelClass(object);
        List<Object> table = mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(clazz, table);
        }
        table.add(object);
        mStored.add(object);
    }

    synchronized void remove(Object object) {
        if (mStored.remove(object)) {
            List<Object> table = mTables.get(modelClass(object));
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
        }
    }

    synchronized long nextRowIndex() {
        return mNextRowIndex++;
    }

    void opened(Realm realm) {
        mOpenRealms.add(realm);
    }

    void closed(Realm realm) {
        mOpenRealms.remove(realm);
    }

    /**
     * After a commit every open instance on a looper thread refreshes its live results there.
     */
    void committed() {
        for (Realm realm : mOpenRealms) {
            realm.postRefresh();
        }
    }

    /**
     * What cancelling a write transaction goes back to: the stored objects and, for plain stored
     * objects, their field values and list contents. The lists of generated proxies keep their
     * items in rows and are not rolled back.
     */
    synchronized Undo undo() {
        Undo undo = new Undo();
        for (Map.Entry<Class<?>, List<Object>> table : mTables.entrySet()) {
            undo.tables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (Object object : table.getValue()) {
                if (object instanceof RealmObjectProxy) {
                    continue;
                }
                Map<Field, Object> values = new HashMap<>();
                for (Field field : persistedFields(object.getClass())) {
                    Object value = get(field, object);
                    values.put(field, value);
                    if (value instanceof RealmList) {
                        undo.listContents.put(value, new ArrayList<>((RealmList<?>) value));
                    }
                }
                undo.fieldValues.put(object, values);
            }
        }
        return undo;
    }

    @SuppressWarnings("unchecked")
    synchronized void restore(Undo undo) {
        mTables.clear();
        mStored.clear();
        for (Map.Entry<Class<?>, List<Object>> table : undo.tables.entrySet()) {
            mTables.put(table.getKey(), table.getValue());
            mStored.addAll(table.getValue());
        }
        for (Map.Entry<Object, Map<Field, Object>> values : undo.fieldValues.entrySet()) {
            for (Map.Entry<Field, Object> value : values.getValue().entrySet()) {
                set(value.getKey(), values.getKey(), value.getValue());
            }
        }
        for (Map.Entry<Object, List<Object>> list : undo.listContents.entrySet()) {
            RealmList<Object> realmList = (RealmList<Object>) list.getKey();
            realmList.clear();
            realmList.addAll(list.getValue());
        }
    }

    static final class Undo {
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        final Map<Object, Map<Field, Object>> fieldValues = new IdentityHashMap<>();
        final Map<Object, List<Object>> listContents = new IdentityHashMap<>();
    }
}
