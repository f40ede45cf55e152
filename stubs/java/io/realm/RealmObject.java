// Stand-in for Realm's io.realm.RealmObject: the base class of the stored model classes.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /**
     * A generated proxy takes its Realm and row from the object context here, before its own
     * constructor runs.
     */
    public RealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * An object not stored in a Realm is always valid; a proxy is valid while its Realm is open
     * and its row is still stored.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            BaseRealm realm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            return realm != null && !realm.isClosed() && realm.store.contains(object);
        }
        return object != null;
    }
}
