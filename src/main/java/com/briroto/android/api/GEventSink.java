package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

import java.util.Enumeration;

/**
 * An object that sends events to listeners and carries caller contexts by key.
 */
public interface GEventSink extends GCommon
{
    boolean addListener(GEventListener listener);

    boolean removeListener(GEventListener listener);

    GArray<GEventListener> getListeners();

    void eventsOccurred(GBriroto briroto, int eventType, int events, Object subject);

    boolean hasContext(long key);

    void associateContext(long key, Object context);

    Object getContext(long key);

    void clearContext(long key);

    Enumeration<Long> getContextKeys();

    /**
     * Copies the contexts of the given sink that this one does not have yet.
     */
    void deriveContext(GEventSink sink);
}
