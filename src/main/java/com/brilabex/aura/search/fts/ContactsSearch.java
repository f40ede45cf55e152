/*
 * Contact search on the shared native-handle base: each base hook calls one native method, and
 * results arrive through onResults as ContactResult arrays.
 */
package com.brilabex.aura.search.fts;

import com.brilabex.aura.search.fts.data.ContactResult;

public class ContactsSearch extends AsyncSearch<ContactResult> {

    public interface ResultsInterface extends AsyncSearch.ResultsInterface<ContactResult> {}

    public ContactsSearch(AsyncSearch.ResultsInterface<ContactResult> resultsInterface) {
        super(resultsInterface);
    }

    @Override
    protected long createNativeSearch() {
        return Create();
    }

    @Override
    protected void destroyNativeSearch(long nativePointer) {
        Destroy(nativePointer);
    }

    @Override
    protected void searchNative(long nativePointer, String rawQuery) {
        Search(nativePointer, rawQuery);
    }

    /**
     * Create is an instance native method, while Destroy and Search are static and reach the
     * native search only through the handle passed to them.
     */
    private native long Create();
    private static native void Destroy(long nativePointer);
    private static native void Search(long nativePointer, String rawQuery);

}
