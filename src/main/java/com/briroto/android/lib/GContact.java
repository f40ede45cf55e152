package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * One way to reach a person: type 1 e-mail, 2 phone.
 */
public interface GContact extends GCommon
{
    int getType();

    String getAddress();

    String getLabel();
}
