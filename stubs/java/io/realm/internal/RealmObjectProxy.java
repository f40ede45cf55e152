// Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface the generated proxies implement.
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {

    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();
}
