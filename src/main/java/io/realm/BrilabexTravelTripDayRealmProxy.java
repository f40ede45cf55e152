/*
 * Maps a BrilabexTravelTripDay onto a Realm row whose one persisted column is a link list of
 * BrilabexTravelItineraryItem. The column info looks up the column index by name from the schema.
 * realm$injectObjectContext then takes the realm, row and column info from the thread's object
 * context, and it must run before any accessor. The getter wraps the row's list once and caches
 * that wrapper. copyOrUpdate and copy move a day into a Realm: they create a row, record it in the
 * shared cache, then copy each itinerary item through the item proxy. equals and hashCode identify
 * a proxy by realm path, table name and row index.
 */
package io.realm;

import com.brilabex.aura.travel.api.BrilabexTravelTripDay;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Proxy that backs a BrilabexTravelTripDay with a Realm row; the only persisted field is the
 * mItinerary link list.
 */
@SuppressWarnings("all")
public class BrilabexTravelTripDayRealmProxy extends BrilabexTravelTripDay
        implements RealmObjectProxy, BrilabexTravelTripDayRealmProxyInterface {

    /**
     * Holds the resolved index of the mItinerary column, so accessors don't look the column up by
     * name on each call.
     */
    static final class BrilabexTravelTripDayColumnInfo extends ColumnInfo {
        long mItineraryIndex;

        BrilabexTravelTripDayColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 1 matches the single column registered on the next lines.
            super(1);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("BrilabexTravelTripDay");
            this.mItineraryIndex = addColumnDetails("mItinerary", objectSchemaInfo);
        }

        /**
         * Copies the one index from src to dst; passing any other ColumnInfo subclass fails the
         * casts with ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final BrilabexTravelTripDayColumnInfo src = (BrilabexTravelTripDayColumnInfo) rawSrc;
            final BrilabexTravelTripDayColumnInfo dst = (BrilabexTravelTripDayColumnInfo) rawDst;
            dst.mItineraryIndex = src.mItineraryIndex;
        }
    }

    /**
     * Set by realm$injectObjectContext, together with proxyState; both stay null until that call.
     */
    private BrilabexTravelTripDayColumnInfo columnInfo;
    private ProxyState<BrilabexTravelTripDay> proxyState;
    /**
     * Caches the wrapper built on the first get, so every caller gets the same RealmList instance.
     */
    private RealmList<com.brilabex.aura.travel.api.BrilabexTravelItineraryItem> mItineraryRealmList;

    /**
     * Unmodifiable list of the persisted field names, filled once during static initialisation.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(1);
        fieldNames.add("mItinerary");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    BrilabexTravelTripDayRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early so that a second call keeps the state already bound and doesn't replace
        // it.
        if (proxyState != null) {
            return;
        }
        // Reads from a thread-local context, so this must run on the thread and at the moment that
        // context is set for this object.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (BrilabexTravelTripDayColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<BrilabexTravelTripDay>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<com.brilabex.aura.travel.api.BrilabexTravelItineraryItem> realmGet$mItinerary() {
        // Throws if the realm is closed or is used from another thread, before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (mItineraryRealmList != null) {
            return mItineraryRealmList;
        } else {
            // Runs only on the first call; the OsList is bound to the row's mItinerary column and
            // the realm it belongs to.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mItineraryIndex);
            mItineraryRealmList = new RealmList<com.brilabex.aura.travel.api.BrilabexTravelItineraryItem>(com.brilabex.aura.travel.api.BrilabexTravelItineraryItem.class, osList, proxyState.getRealm$realm());
            return mItineraryRealmList;
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder is sized for one persisted property and no computed ones, matching the
        // single link-list property added below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("BrilabexTravelTripDay", 1, 0);
        builder.addPersistedLinkProperty("mItinerary", RealmFieldType.LIST, "BrilabexTravelItineraryItem");
        return builder.build();
    }

    /**
     * Built once at class load and shared by all callers of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static BrilabexTravelTripDayColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new BrilabexTravelTripDayColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "BrilabexTravelTripDay";
    }

    /**
     * A managed proxy from the same path on the same thread comes back unchanged. One from another
     * thread throws. One from another path, or an unmanaged object, is copied; for example, a day
     * managed by the realm at path A and passed for the realm at path B goes through copy.
     */
    public static BrilabexTravelTripDay copyOrUpdate(Realm realm, BrilabexTravelTripDay object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        BrilabexTravelTripDay realmObject = null;
        // The cache maps source objects to their copies, so an object reached twice in one copy
        // operation ends up as one row.
        RealmObjectProxy cachedProxy = (RealmObjectProxy)cache.get(object);
        if (cachedProxy != null) {
            realmObject = (BrilabexTravelTripDay) cachedProxy;
        } else {
            realmObject = copy(realm, object, update, cache);
        }
        return realmObject;
    }

    public static BrilabexTravelTripDay copy(Realm realm, BrilabexTravelTripDay newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        BrilabexTravelTripDay realmObject;
        if (cachedRealmObject != null) {
            realmObject = (BrilabexTravelTripDay) cachedRealmObject;
        } else {
            // rejectDefaultValues and create the initial row without excluded fields; then apply without excludes.
            realmObject = realm.createObjectInternal(BrilabexTravelTripDay.class, false, Collections.<String>emptyList());
            // The copy is registered before its items are copied, so any later lookup of this
            // source day in the cache finds this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            BrilabexTravelTripDayRealmProxyInterface realmObjectSource = (BrilabexTravelTripDayRealmProxyInterface) newObject;
            BrilabexTravelTripDayRealmProxyInterface realmObjectCopy = (BrilabexTravelTripDayRealmProxyInterface) realmObject;

            // A null source list leaves the new row's list empty.
            RealmList<com.brilabex.aura.travel.api.BrilabexTravelItineraryItem> mItineraryList = realmObjectSource.realmGet$mItinerary();
            if (mItineraryList != null) {
                RealmList<com.brilabex.aura.travel.api.BrilabexTravelItineraryItem> mItineraryRealmList = realmObjectCopy.realmGet$mItinerary();
                // Clearing first leaves the target holding exactly the source items, in source
                // order.
                mItineraryRealmList.clear();
                for (int i = 0; i < mItineraryList.size(); i++) {
                    com.brilabex.aura.travel.api.BrilabexTravelItineraryItem mItineraryItem = mItineraryList.get(i);
                    // Example: for source items [a, b, a], the first a is copied via the item
                    // proxy and cached, then b is copied. The second a is found in the cache, so
                    // the target list links the same row twice.
                    com.brilabex.aura.travel.api.BrilabexTravelItineraryItem cachemItinerary = (com.brilabex.aura.travel.api.BrilabexTravelItineraryItem) cache.get(mItineraryItem);
                    if (cachemItinerary != null) {
                        mItineraryRealmList.add(cachemItinerary);
                    } else {
                        mItineraryRealmList.add(BrilabexTravelItineraryItemRealmProxy.copyOrUpdate(realm, mItineraryItem, update, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted object, or one whose realm is closed, prints a placeholder instead of throwing
        // on the list access below.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("BrilabexTravelTripDay = proxy[");
        stringBuilder.append("{mItinerary:");
        // Only the list size is shown; for three items the whole result is "BrilabexTravelTripDay
        // = proxy[{mItinerary:RealmList<BrilabexTravelItineraryItem>[3]}]".
        stringBuilder.append("RealmList<BrilabexTravelItineraryItem>[").append(realmGet$mItinerary().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal proxies always get equal
        // hash codes.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrilabexTravelTripDayRealmProxy aBrilabexTravelTripDay = (BrilabexTravelTripDayRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aBrilabexTravelTripDay.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aBrilabexTravelTripDay.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aBrilabexTravelTripDay.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
