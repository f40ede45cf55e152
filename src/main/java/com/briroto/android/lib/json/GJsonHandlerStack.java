package com.briroto.android.lib.json;

import com.briroto.android.core.GCommon;

/**
 * The handlers of a parse; events go to the top one. A handler pushed with an offset sees
 * levels reduced by its offset plus the offset of the handler below it. When a handler pops
 * itself on an end event, the handler below also receives that event.
 */
public interface GJsonHandlerStack extends GCommon
{
    void pushHandler(GJsonHandler handler);

    void pushHandler(GJsonHandler handler, int levelOffset);

    void popHandler();
}
