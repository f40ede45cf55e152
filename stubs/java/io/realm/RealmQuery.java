// Stand-in for Realm's io.realm.RealmQuery: filters on field values and sorting over the stored objects of a class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Field> mFilterFields = new ArrayList<>();
    private final List<Object> mFilterValues = new ArrayList<>();
    private Field mSortField;
    private Sort mSortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        mFilterFields.add(RealmStore.field(mClass, fieldName));
        mFilterValues.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        mRealm.checkIfValid();
        return RealmResults.loaded(mRealm, this);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        sort(fieldName, sortOrder);
        return findAll();
    }

    /**
     * The results come back empty and fill on the looper, telling their change listeners.
     */
    public RealmResults<E> findAllSortedAsync(String fieldName) {
        mRealm.checkIfValid();
        sort(fieldName, Sort.ASCENDING);
        return RealmResults.loading(mRealm, this);
    }

    public E findFirst() {
        mRealm.checkIfValid();
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    private void sort(String fieldName, Sort sortOrder) {
        mSortField = RealmStore.field(mClass, fieldName);
        mSortOrder = sortOrder;
    }

    /**
     * The matching stored objects in storage order, or sorted with nulls first when ascending.
     */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        for (Object object : mRealm.store.objects(mClass)) {
            boolean matches = true;
            for (int i = 0; i < mFilterFields.size() && matches; i++) {
                Object value = RealmStore.get(mFilterFields.get(i), object);
                Object wanted = mFilterValues.get(i);
                matches = wanted == null ? value == null : wanted.equals(value);
            }
            if (matches) {
                found.add((E) object);
            }
        }
        if (mSortField != null) {
            final Field field = mSortField;
            Comparator<E> comparator = new Comparator<E>() {
                @Override
                @SuppressWarnings({"rawtypes"})
                public int compare(E first, E second) {
                    Comparable a = (Comparable) RealmStore.get(field, first);
                    Comparable b = (Comparable) RealmStore.get(field, second);
                    if (a == null || b == null) {
                        return a == null ? (b == null ? 0 : -1) : 1;
                    }
                    return a.compareTo(b);
                }
            };
            Collections.sort(found, mSortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        }
        return found;
    }
}
