// Stand-in for Realm's io.realm.RealmResults: the objects a query found; on a looper thread they
// refresh after each commit and tell their change listeners.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm mRealm;
    private final RealmQuery<E> mQuery;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new CopyOnWriteArrayList<>();
    private List<E> mItems = new ArrayList<>();

    private RealmResults(Realm realm, RealmQuery<E> query) {
        mRealm = realm;
        mQuery = query;
    }

    static <E extends RealmModel> RealmResults<E> loaded(Realm realm, RealmQuery<E> query) {
        RealmResults<E> results = new RealmResults<>(realm, query);
        results.mItems = query.evaluate();
        realm.addLiveResults(results);
        return results;
    }

    static <E extends RealmModel> RealmResults<E> loading(Realm realm, RealmQuery<E> query) {
        final RealmResults<E> results = new RealmResults<>(realm, query);
        realm.addLiveResults(results);
        realm.post(new Runnable() {
            @Override
            public void run() {
                results.refresh();
            }
        });
        return results;
    }

    void refresh() {
        if (mRealm.isClosed()) {
            return;
        }
        mItems = mQuery.evaluate();
        for (RealmChangeListener<RealmResults<E>> listener : mListeners) {
            listener.onChange(this);
        }
    }

    @Override
    public E get(int location) {
        return mItems.get(location);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    public E first() {
        if (mItems.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return mItems.get(0);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mRealm.checkIfValid();
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        mListeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
    }

    /**
     * Removes the found objects from the Realm; this must run in a write transaction.
     */
    public boolean deleteAllFromRealm() {
        mRealm.checkIfInTransaction();
        if (mItems.isEmpty()) {
            return false;
        }
        for (E object : mItems) {
            mRealm.store.remove(object);
        }
        mItems = new ArrayList<>();
        return true;
    }
}
