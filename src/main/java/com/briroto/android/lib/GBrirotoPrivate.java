package com.briroto.android.lib;

import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.hal.GContextHolder;

/**
 * The library instance as seen by its own managers.
 */
public interface GBrirotoPrivate extends com.briroto.android.api.GBriroto
{
    GContextHolder getContextHolder();

    /**
     * Name of this instance, used in the names of its stored data.
     */
    String getPrefix();

    String getApiKey();

    String getApiVersionFull();

    String getAccessToken();

    GConfigPrivate getConfigPrivate();

    GLocationManagerPrivate getLocationManagerPrivate();

    GJobQueue getJobQueue();

    GServerPost getServerPost();

    GTicketProtocol getTicketProtocol();

    GCorrectedTime getCorrectedTime();

    GImageCache getImageCache();

    GDiagnosticsManager getDiagnosticsManager();

    GContentResolver getContentResolver();

    GMessagesManager getMessagesManager();

    GPlacesManager getPlacesManager();

    GRecipientsManager getRecipientsManager();

    GGroupManagerPrivate getGroupManager();

    GLinkedAccountsManagerPrivate getLinkedAccountsManager();

    GPairingManagerPrivate getPairingManager();

    GSocialManagerPrivate getSocialManager();

    GApplicationsManagerPrivate getApplicationsManager();

    GHandoffManager getHandoffManager();

    /**
     * 2 when the ETA of tickets with a destination is worked out by the library.
     */
    int getEtaMode();

    boolean isAccountSharingEnabled();

    boolean areSiblingTicketsAllowed();

    /**
     * True when locations and events may be posted now.
     */
    boolean okToPost();

    /**
     * Starts or stops location gathering to match the sharing state.
     */
    void startStopLocation();
}
