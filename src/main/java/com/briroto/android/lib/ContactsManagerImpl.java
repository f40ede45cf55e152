package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;

/**
 * Matches invites with the people of the registered address books in the background.
 */
class ContactsManagerImpl implements GContactsManager
{
    private GBrirotoPrivate _briroto;

    public void start(GBriroto briroto)
    {
        _briroto = (GBrirotoPrivate)briroto;
    }

    public void stop()
    {
        _briroto = null;
    }

    public boolean resolveInvites(GArray<GInvite> invites, GEventListener listener)
    {
        if ((null == _briroto) || !_briroto.isStarted() || (null == invites)) {
            return false;
        }
        GEvent done = (null == listener) ? null : new QueuedEvent(listener, GEP.LISTENER_PERSONS, 1, invites);
        InviteResolveJob job = new InviteResolveJob(_briroto, invites, done);
        _briroto.getContentResolver().loadPeople(job);
        _briroto.getJobQueue().addJob(job);
        return true;
    }
}
