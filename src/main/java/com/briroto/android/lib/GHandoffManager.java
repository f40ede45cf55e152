package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.core.GCommon;

/**
 * The provider tickets are handed off to, if any.
 */
public interface GHandoffManager extends GCommon
{
    GHandoffProvider getHandoffProvider();

    void setHandoffProvider(GHandoffProvider provider);
}
