// Stand-in for the proxy that Realm's annotation processor generates for BrilabexTravelItineraryItem,
// with the one member BrilabexTravelTripDayRealmProxy calls. The stand-in keeps itinerary items as
// plain stored objects, so the copy is the Realm's own; the class has no primary key, so there is
// nothing to update.
package io.realm;

import com.brilabex.aura.travel.api.BrilabexTravelItineraryItem;

import io.realm.internal.RealmObjectProxy;

import java.util.Map;

public class BrilabexTravelItineraryItemRealmProxy {

    public static BrilabexTravelItineraryItem copyOrUpdate(Realm realm, BrilabexTravelItineraryItem object, boolean update,
                                                          Map<RealmModel, RealmObjectProxy> cache) {
        return realm.copyToRealm(object);
    }
}
