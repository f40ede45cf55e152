package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.core.GPrimitive;

/**
 * Ownership request that is retried only while the handoff provider it was made for still applies.
 */
class HandoffRetryJob extends SetOwnershipEndpoint
{
    public HandoffRetryJob(GBrirotoPrivate briroto, GTicketPrivate ticket, String id, GPrimitive data, String providerId)
    {
        super(briroto, ticket, id, data);

        _providerId = providerId;
    }

    @Override
    public boolean shouldRetry(boolean immediate, int sequence)
    {
        // Only retry while the same handoff provider is still present and enabled
        boolean valid = false;
        // Stops retrying once Briroto is stopped, the provider changed, or it was disabled.
        if (_briroto.isStarted()) {
            GHandoffProvider handoffProvider = _briroto.getHandoffManager().getHandoffProvider();
            if ((null != handoffProvider) &&
                handoffProvider.getProviderId().equals(_providerId)) {
                valid = handoffProvider.isEnabled();
            }
        }
        return valid;
    }

    private String _providerId;
}
