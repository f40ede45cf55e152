// Stand-in for Realm's io.realm.OrderedRealmCollection: the ordered collections a Realm gives out.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
