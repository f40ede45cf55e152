// Stand-in for Realm's io.realm.RealmList: a list field of a model; a proxy's list keeps its items in the row.
package io.realm;

import io.realm.internal.OsList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final List<E> mItems;

    public RealmList() {
        mItems = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        mItems = (List<E>) osList.getItems();
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public E set(int index, E element) {
        return mItems.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        mItems.add(index, element);
    }

    @Override
    public E remove(int index) {
        return mItems.remove(index);
    }
}
