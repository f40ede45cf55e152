/*
 * Declares the contract of the server posting component: start and stop against a GBrirotoPrivate
 * with an access token primitive, post-rate control, location queuing with pending counts,
 * endpoint invocation and cancellation, authentication state, offline mode, and SSL and URL
 * accessors. DebugFormatter reads getAccessToken, getPostRate and getUserAgent from it for its
 * SERVER POST section.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

public interface GServerPost extends GCommon
{
    void start(GBrirotoPrivate briroto, GPrimitive realAccessToken);

    void stop();

    void resetPostTimer();

    int getPostRate();

    void setServerPostRate(int stationaryPostRate, int pluggedPostRate,
                           boolean postImmediately);

    void setOfflineMode(boolean enabled);

    void doPost();

    void doPost(int flags);

    void sendEvents();

    void rememberEvents(int eventsFlags);

    void authenticate();

    int getAuthState();

    boolean isPosting();

    void addLocation(long postingTime, GLocation location);

    int getPendingLocationsCount();

    boolean haveDataToPost();

    boolean haveLocationsToPost();

    boolean areLocationsPartiallyUploaded();

    boolean isServerPostRateHigh();

    long getLastPostTime();

    boolean cancelEndpoint(GApiEndpoint endpoint, int responseType);

    String getAccessToken();

    String getUserAgent();

    boolean removeEndpoint(GApiEndpoint endpoint);

    void setActive(boolean active);

    void schedulePost();

    void invokeEndpoint(GApiEndpoint endpoint, boolean cancel);

    void invokeEndpoint(GApiEndpoint endpoint, boolean cancel, boolean delay);

    void enableSsl(boolean ssl);

    boolean isSslEnabled();

    String getBaseUrl();

    String getAuthUrl();
}
