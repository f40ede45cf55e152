package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GContextHolder;

/**
 * Recently used ticket messages, most recent first.
 */
public interface GMessagesManager extends GCommon
{
    void load(GContextHolder holder, String config);

    void stop();

    GArray<String> getMessages();

    void addMessage(String message);
}
