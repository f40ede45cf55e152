// Stand-in for Realm's io.realm.BaseRealm: what a Realm instance and the generated proxies share.
package io.realm;

import android.content.Context;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {

    static volatile Context applicationContext;

    /**
     * Set while a generated proxy is being made, so its constructor can bind to the new row.
     */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId;
    final RealmConfiguration configuration;
    final RealmStore store;
    boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.threadId = Thread.currentThread().getId();
        this.store = RealmStore.forPath(configuration.getPath());
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (threadId != Thread.currentThread().getId()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    static final class RealmObjectContext {
        private BaseRealm mRealm;
        private Row mRow;
        private ColumnInfo mColumnInfo;
        private boolean mAcceptDefaultValue;
        private List<String> mExcludeFields;

        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            mRealm = realm;
            mRow = row;
            mColumnInfo = columnInfo;
            mAcceptDefaultValue = acceptDefaultValue;
            mExcludeFields = excludeFields;
        }

        void clear() {
            set(null, null, null, false, null);
        }

        BaseRealm getRealm() {
            return mRealm;
        }

        Row getRow() {
            return mRow;
        }

        ColumnInfo getColumnInfo() {
            return mColumnInfo;
        }

        boolean getAcceptDefaultValue() {
            return mAcceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return mExcludeFields;
        }
    }
}
