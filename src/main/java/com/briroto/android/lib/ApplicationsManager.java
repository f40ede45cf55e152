package com.briroto.android.lib;

/**
 * Apps that receive tickets; each is shown as a person named after the app.
 */
class ApplicationsManager implements GApplicationsManagerPrivate
{
    public GPerson createApplicationPerson(GInvitePrivate invite)
    {
        String name = (null != invite.getName()) ? invite.getName() : invite.getSubtype();
        return new PersonLocal(0, name, invite.getSubtype(), null, null);
    }
}
