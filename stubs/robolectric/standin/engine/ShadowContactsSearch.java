package standin.engine;

import com.brilabex.aura.search.fts.ContactsSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Engine stand-in for ContactsSearch: no contact addresses on any map; each search ends in an
 * empty final batch.
 */
@Implements(ContactsSearch.class)
public class ShadowContactsSearch {

    @RealObject
    private ContactsSearch mRealSearch;

    @Implementation
    protected long Create() {
        return SearchStandIn.create(mRealSearch);
    }

    @Implementation
    protected static void Destroy(long nativePointer) {
        SearchStandIn.destroy(nativePointer);
    }

    @Implementation
    protected static void Search(long nativePointer, String rawQuery) {
        SearchStandIn.finish(nativePointer, rawQuery, "com.brilabex.aura.search.fts.data.ContactResult");
    }
}
