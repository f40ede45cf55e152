package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;

/**
 * Recently used invite recipients, most recent first.
 */
public interface GRecipientsManager extends GCommon
{
    void start(GBriroto briroto);

    void stop();

    GArray<GInvite> getRecipients();

    GArray<GInvite> getRecipients(String keyword);

    void addRecipient(GInvite recipient);

    boolean hasRecipient(GInvite recipient);

    void removeRecipient(int index);
}
