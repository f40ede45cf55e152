// Stand-in for Realm's io.realm.Realm (4.x API): an in-memory object store with the members the app
// calls. Instances are per thread and counted, data is shared by path, one write transaction runs
// at a time, async work runs on one background thread and reports back on the caller's looper,
// and live results refresh on their looper after each commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Realm extends BaseRealm {

    private static RealmConfiguration sDefaultConfiguration;

    private static final ThreadLocal<Map<String, Realm>> sThreadInstances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RealmAsync");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mHandler;
    private final List<WeakReference<RealmResults<?>>> mLiveResults = new ArrayList<>();
    private int mReferenceCount;
    private RealmStore.Undo mUndo;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
        Looper looper = Looper.myLooper();
        mHandler = looper != null ? new Handler(looper) : null;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context applicationContext = context.getApplicationContext();
        BaseRealm.applicationContext = applicationContext != null ? applicationContext : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> instances = sThreadInstances.get();
        Realm realm = instances.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration);
            instances.put(configuration.getPath(), realm);
            realm.store.opened(realm);
        }
        realm.mReferenceCount++;
        return realm;
    }

    /**
     * Each getDefaultInstance needs its close; the instance is closed by the last one.
     */
    public void close() {
        if (closed) {
            return;
        }
        checkIfValid();
        if (--mReferenceCount > 0) {
            return;
        }
        if (isInTransaction()) {
            cancelTransaction();
        }
        closed = true;
        sThreadInstances.get().remove(getPath());
        store.closed(this);
        mLiveResults.clear();
    }

    private boolean isInTransaction() {
        return mUndo != null;
    }

    private void beginTransaction() {
        checkIfValid();
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        mUndo = store.undo();
    }

    private void commitTransaction() {
        mUndo = null;
        store.writeLock.unlock();
        store.committed();
    }

    private void cancelTransaction() {
        store.restore(mUndo);
        mUndo = null;
        store.writeLock.unlock();
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Runs the transaction on this thread; on error it is rolled back and the error rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction on the background thread with its own instance, then calls onSuccess,
     * or onError after rolling back, on this instance's looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if ((onSuccess != null || onError != null) && mHandler == null) {
            throw new IllegalStateException("Async transaction callbacks need a thread with a Looper.");
        }
        final RealmConfiguration configuration = this.configuration;
        final Handler handler = mHandler;
        sAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                Realm backgroundRealm = getInstance(configuration);
                try {
                    backgroundRealm.beginTransaction();
                    transaction.execute(backgroundRealm);
                    backgroundRealm.commitTransaction();
                } catch (Throwable e) {
                    failure = e;
                    if (backgroundRealm.isInTransaction()) {
                        backgroundRealm.cancelTransaction();
                    }
                } finally {
                    backgroundRealm.close();
                }
                final Throwable error = failure;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (error == null) {
                                if (onSuccess != null) {
                                    onSuccess.onSuccess();
                                }
                            } else if (onError != null) {
                                onError.onError(error);
                            }
                        }
                    });
                }
            }
        });
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    /**
     * Like copyToRealm, but a stored object with the same primary key is updated in place.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object != null && RealmStore.primaryKeyField(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copy(object, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfInTransaction();
        for (Object object : store.objects(clazz)) {
            store.remove(object);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update) {
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) copyObject(object, new IdentityHashMap<Object, Object>(), update);
    }

    private Object copyObject(Object source, Map<Object, Object> copies, boolean update) {
        if (store.contains(source)) {
            return source;
        }
        Object copy = copies.get(source);
        if (copy != null) {
            return copy;
        }
        Class<?> clazz = source.getClass();
        Field primaryKey = RealmStore.primaryKeyField(clazz);
        if (primaryKey != null) {
            Object key = RealmStore.get(primaryKey, source);
            for (Object stored : store.objects(clazz)) {
                Object storedKey = RealmStore.get(primaryKey, stored);
                if (key == null ? storedKey == null : key.equals(storedKey)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + key);
                    }
                    copy = stored;
                    break;
                }
            }
        }
        boolean isNew = copy == null;
        if (isNew) {
            copy = newInstance(clazz);
        }
        copies.put(source, copy);
        for (Field field : RealmStore.persistedFields(clazz)) {
            RealmStore.set(field, copy, copyValue(RealmStore.get(field, source), copies, update));
        }
        if (isNew) {
            store.insert(copy);
        }
        return copy;
    }

    private Object copyValue(Object value, Map<Object, Object> copies, boolean update) {
        if (value instanceof RealmModel) {
            return copyObject(value, copies, update);
        } else if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copyValue(item, copies, update));
            }
            return list;
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz, e);
        }
    }

    /**
     * Makes a new stored object: the class's generated proxy, bound to a new row, where there is
     * one, otherwise a plain object.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        checkIfInTransaction();
        Class<?> proxyClass;
        try {
            proxyClass = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            proxyClass = null;
        }
        E object;
        if (proxyClass != null && RealmObjectProxy.class.isAssignableFrom(proxyClass)) {
            try {
                OsObjectSchemaInfo schema = (OsObjectSchemaInfo) proxyClass.getMethod("getExpectedObjectSchemaInfo").invoke(null);
                ColumnInfo columnInfo = (ColumnInfo) proxyClass.getMethod("createColumnInfo", OsSchemaInfo.class)
                        .invoke(null, new OsSchemaInfo(Collections.singletonList(schema)));
                Row row = new Row(new Table(schema.getClassName()), store.nextRowIndex());
                objectContext.get().set(this, row, columnInfo, acceptDefaultValue, excludeFields);
                object = (E) newInstance(proxyClass);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create a proxy of " + clazz, e);
            } finally {
                objectContext.get().clear();
            }
        } else {
            object = (E) newInstance(clazz);
        }
        store.insert(object);
        return object;
    }

    void addLiveResults(RealmResults<?> results) {
        if (mHandler != null) {
            mLiveResults.add(new WeakReference<RealmResults<?>>(results));
        }
    }

    /**
     * Runs work on this instance's looper; instances without one get no live updates.
     */
    void post(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    void postRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                List<RealmResults<?>> live = new ArrayList<>();
                for (Iterator<WeakReference<RealmResults<?>>> it = mLiveResults.iterator(); it.hasNext(); ) {
                    RealmResults<?> results = it.next().get();
                    if (results == null) {
                        it.remove();
                    } else {
                        live.add(results);
                    }
                }
                for (RealmResults<?> results : live) {
                    results.refresh();
                }
            }
        });
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
