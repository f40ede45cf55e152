package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GCommon;

/**
 * A message a user sent through a ticket property.
 */
public interface GUserMessage extends GCommon
{
    GUser getUser();

    GDataRow getDataRow();

    String getText();
}
