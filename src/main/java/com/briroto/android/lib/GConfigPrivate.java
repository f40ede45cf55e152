package com.briroto.android.lib;

import com.briroto.android.api.GConfig;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GContextHolder;

/**
 * Internal config operations beyond the public interface: persistence of tokens, accounts, rates,
 * logging levels and lifecycle.
 */
public interface GConfigPrivate extends GConfig
{
    /**
     * Saves the registration token for the device.
     */
    void saveRegistrationToken(String registrationToken);

    /**
     * Reads the registration token for the device.
     */
    String getRegistrationToken();

    /**
     * Returns true if the Briroto library is to be used a first launch
     */
    boolean isFirstLaunch();

    /**
     * Set the time in ms that the user account was created.
     */
    void setAccountCreationTime(long accountCreationTime);

    /**
     * Returns true if private groups is enabled. False otherwise.
     */
    boolean hasPrivateGroups();

    /**
     * Set if private groups is enabled. False otherwise.
     */
    void setPrivateGroups(boolean status);

    /**
     * Returns true if the ticket has been sent.
     */
    boolean hasTicketBeenSent();

    /**
     * Set if the ticket has been sent.
     */
    void setTicketSent(boolean status);

    /**
     * Returns a GArray of supported server strings.
     */
    GArray<String> getSupportedServersAndSchemes();


    /**
     * Set the list of servers we currently support
     */
    void setSupportedServers(GPrimitive servers);

    /**
     * Returns true if the given url or host is supported.
     */
    boolean isServerSupported(String host);

    /**
     * Save the primitive/attributes used for this account.
     */
    void saveAccount(String server, String label, String username, String password);

    /**
     * Save the current account, creating it if necessary.
     */
    void saveCurrentAccount(String server, String label);

    /**
     * Get settings for the currently active account. Note that this call may return a non-current account if it is not yet initialized.
     */
    GPrimitive getCurrentAccount();

    /**
     * Get settings for the account associated with the given server.
     */
    GPrimitive getAccount(String server);

    /**
     * Returns a list of all active and inactive accounts.
     */
    GPrimitive getAccounts();

    /**
     * Wipe out all Briroto accounts on this device.
     */
    void wipeAccounts();

    /**
     * Minimum accepted accuracy - low end
     */
    boolean isAccuracyStationaryLow();

    /**
     * Update low end minimum accepted accuracy
     */
    void setAccuracyStationaryLow(boolean accuracy);

    /**
     * Minimum accepted accuracy - high end
     */
    boolean isAccuracyPluggedHigh();

    /**
     * Update high end minimum accepted accuracy
     */
    void setAccuracyPluggedHigh(boolean accuracy);

    /**
     * Server post rate - low end
     */
    boolean isPostRateStationaryLow();

    /**
     * Update low end server post rate
     */
    void setPostRateStationaryLow(boolean rate);

    /**
     * Server post rate - high end
     */
    boolean isPostRatePluggedHigh();

    /**
     * Update high end server post rate
     */
    void setPostRatePluggedHigh(boolean rate);

    /**
     * Update the post rate period.
     */
    void setPostRatePeriod(int rate);

    /**
     * Save access token
     */
    void saveAccessToken(String accessToken, long expires);

    /**
     * Save currently-known device ID.
     */
    void saveCurrentDeviceId(String deviceId);

    /**
     * If true, rely on Briroto's own calculations to determine
     * if the framework should rely on GPS or WiFi
     */
    boolean useBrirotoProximity();

    /**
     * debug level
     */
    long getDebugLevel();

    /**
     * updates debug level
     */
    void setDebugLevel(String value);

    /**
     * File logging level.
     */
    long getFileLevel();

    /**
     * Changes the file logging level.
     */
    void setFileLevel(String value);

    /**
     * Log upload frequency in seconds.
     */
    long getLogUploadFrequency();

    /**
     * Sets the frequency at which logs are uploaded to the server. -1 indicates
     * that automatic uploads should be disabled.
     */
    void setLogUploadFrequency(long value);

    /**
     * Retrieves the URL for where to upload logs.
     */
    String getLogUrl();
    /**
     * Set the URL for where the application should POST logs
     */
    void setLogUrl(String value);

    /**
     * Get the Viewer token
     */
    String getViewerToken();

    /**
     * Returns label of current vertical.
     **/
    public String getLabel();

    /**
     * Sets label of current vertical.
     **/
    public void setLabel(String label);

    /**
     * Set whether a refresh is forced.
     */
    void setForceRefresh(boolean forceRefresh);

    /**
     * Get value of force refresh.
     */
    boolean shouldForceRefresh();

    /**
     * Get value of get rate.
     */
    long getGetRate();

    /**
     * Set Viewer token
     */
    public void setViewerToken(String value);

    /**
     * Set the maximum Ticket Duration
     */
    void setMaximumTicketDuration(int milliSeconds);

    /**
     * Set the maximum Nickname length
     */
    void setMaximumNicknameLength(int length);

    /**
     * Reset the access token back to an invalid (empty) value.
     */
    void forgetAccessToken();

    /**
     * Get the current saved AuthorizationCode.
     * Only use this for internal debug logging.
     */
    String getAccessToken();

    /**
     * Begin managing and monitoring the Config state
     */
    void start(GBrirotoPrivate briroto);

    /**
     * Stop managing and monitoring the Config state
     */
    void stop();

    /**
     * Returns a flag stating whether the Briroto instance has been disabled or not.
     */
    boolean isInstanceDisabled();

    /**
     * Disables this Briroto instance.
     */
    void disableInstance();

    /**
     * Returns true if Briroto's internal account linking is turned on.
     */
    boolean areAccountsLinked();

    /**
     * Enables/disables Briroto's internal account linking.
     */
    void setAccountsLinked(boolean areAccountsLinked);

    /*
     *  Returns whether polling-via-push is enabled for invites.
     */
    boolean isInvitePollPushEnabled();

    /*
     *  Updates whether or not polling is enabled via push for invites.
     */
    void setInvitePollPushEnabled(boolean enabled);

    /*
     *  Returns an account for particular server, and attempts to migrate legacy information into the
     *  new configuration when the passed-in server matches the legacy variables.
     */
    GPrimitive getAccount(GContextHolder contextHolder, String otp, String ns);

    /*
     *  Loads the configuration for the given server and label.
     */
    void load(GContextHolder contextHolder, String cid, String server, String label);
}
