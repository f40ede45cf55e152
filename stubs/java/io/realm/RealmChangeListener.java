// Stand-in for Realm's io.realm.RealmChangeListener: told when stored data that a result holds changed.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T element);
}
