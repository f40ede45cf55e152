package com.briroto.android.lib;

import android.os.Build;

import com.briroto.android.api.GServerError;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

/**
 * Talks to the server: signs in, runs the calls of the library (holding them back until signed
 * in, or until the next post when they may wait) and posts the user's locations at the post
 * rate while sharing.
 */
class ServerPostImpl implements GServerPost, GAccountListener
{
    public static final int AUTH_NONE = 0;
    public static final int AUTH_LOGGING_IN = 1;
    public static final int AUTH_FAILED = 2;
    public static final int AUTH_OK = 3;

    private static final int DEFAULT_POST_RATE = 10 * 1000;
    private static final int MAX_PENDING_LOCATIONS = 1000;

    private GBrirotoPrivate _briroto;
    private GConfigPrivate _config;
    private String _baseUrl;
    private boolean _ssl;
    private int _authState = AUTH_NONE;
    private boolean _offline;

    private final GVector<GApiEndpoint> _pending = new GVector<GApiEndpoint>();
    private final GVector<GApiEndpoint> _deferred = new GVector<GApiEndpoint>();
    private final GVector<RetryableJob> _running = new GVector<RetryableJob>();
    private final GVector<GLocation> _locations = new GVector<GLocation>();
    private LocationsRequest _locationsInFlight;

    private int _postRate = DEFAULT_POST_RATE;
    private int _stationaryPostRate = DEFAULT_POST_RATE;
    private int _pluggedPostRate = DEFAULT_POST_RATE;
    private boolean _postRateHigh;
    private long _lastPostTime;
    private int _rememberedEvents;
    private boolean _synced;

    private final Runnable _postTask = new Runnable() {
        public void run()
        {
            _postScheduled = false;
            if ((null != _briroto) && _briroto.isSharing()) {
                doPost();
            } else if (!_deferred.isEmpty() && (AUTH_OK == _authState)) {
                sendEvents();
            }
            schedulePost();
        }
    };
    private boolean _postScheduled;

    public ServerPostImpl(boolean ssl)
    {
        _ssl = ssl;
    }

    // Life cycle

    public void start(GBrirotoPrivate briroto, GPrimitive realAccessToken)
    {
        _briroto = briroto;
        _config = briroto.getConfigPrivate();
        _baseUrl = briroto.getBaseUrl() + "/";
        _authState = AUTH_NONE;
        _synced = false;
        if (null != realAccessToken) {
            String token = realAccessToken.getString(Helpers.staticString("token"));
            long expires = realAccessToken.getLong(Helpers.staticString("expires"));
            if (!Helpers.isEmpty(token)) {
                _config.saveAccessToken(token, expires);
            }
        }
        schedulePost();
    }

    public void stop()
    {
        if (null == _briroto) {
            return;
        }
        _briroto.getHandler().cancel(_postTask);
        _postScheduled = false;
        GVector<RetryableJob> running = _running.clone();
        _running.removeAllElements();
        for (RetryableJob job : running) {
            job.abort();
        }
        _pending.removeAllElements();
        _deferred.removeAllElements();
        _locations.removeAllElements();
        _locationsInFlight = null;
        _authState = AUTH_NONE;
        _briroto = null;
        _config = null;
    }

    public void setActive(boolean active)
    {
        resetPostTimer();
    }

    // Signing in

    /**
     * Signs in with the stored account, creating the account's credentials on first use.
     */
    public void authenticate()
    {
        if ((null == _briroto) || (AUTH_LOGGING_IN == _authState) || (AUTH_OK == _authState)) {
            return;
        }
        if (!Helpers.isEmpty(_config.getAccessToken())) {
            authenticated();
            return;
        }
        GPrimitive account = _config.getCurrentAccount();
        String username = (null == account) ? null : account.getString(Helpers.staticString("un"));
        String password = (null == account) ? null : account.getString(Helpers.staticString("psw"));
        if (Helpers.isEmpty(username) || Helpers.isEmpty(password)) {
            username = Platform.generateDeviceId();
            password = Platform.generateDeviceId();
            _config.saveCurrentAccount(username, password);
        }
        _authState = AUTH_LOGGING_IN;
        run(new LoginRequest(_briroto, username, password, this));
    }

    public int getAuthState()
    {
        return _authState;
    }

    public void loggedIn(String accessToken, long expires)
    {
        if (null == _briroto) {
            return;
        }
        _config.saveAccessToken(accessToken, expires);
        authenticated();
    }

    public void failedToLogin(int reason, GServerError error)
    {
        if (null == _briroto) {
            return;
        }
        _authState = AUTH_FAILED;
        if (3 == error.getType()) {
            // The server does not know the credentials (any more): start over with new ones.
            _config.saveCurrentAccount(null, null);
        }
        _briroto.eventsOccurred(_briroto, 1, reason, error);
    }

    /**
     * Signed in: the held back calls go out and the user's data is synced.
     */
    private void authenticated()
    {
        _authState = AUTH_OK;
        GPrimitive account = _config.getCurrentAccount();
        if (null != account) {
            ((GUserManagerPrivate)_briroto.getUserManager()).setSelfUserId(account.getString(Helpers.staticString("un")), true);
        }
        GVector<GApiEndpoint> pending = _pending.clone();
        _pending.removeAllElements();
        for (GApiEndpoint endpoint : pending) {
            run(endpoint);
        }
        if (!_synced) {
            ((GHistoryManagerPrivate)_briroto.getHistoryManager()).syncFresh();
            run(new GroupsRequest(_briroto));
        }
    }

    public String getAccessToken()
    {
        return (null == _config) ? null : _config.getAccessToken();
    }

    public String getUserAgent()
    {
        return "Briroto/" + ((null == _briroto) ? "" : _briroto.getApiVersionFull()) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    // Calls

    public void invokeEndpoint(GApiEndpoint endpoint, boolean cancel)
    {
        invokeEndpoint(endpoint, cancel, true);
    }

    /**
     * @param cancel    a queued call that this one makes redundant may be dropped
     * @param immediate false lets the call wait for the next post
     */
    public void invokeEndpoint(GApiEndpoint endpoint, boolean cancel, boolean immediate)
    {
        if (null == _briroto) {
            return;
        }
        if (AUTH_OK != _authState) {
            queue(_pending, endpoint, cancel);
            authenticate();
        } else if (!immediate || _offline) {
            queue(_deferred, endpoint, cancel);
        } else {
            run(endpoint);
        }
    }

    private static void queue(GVector<GApiEndpoint> list, GApiEndpoint endpoint, boolean merge)
    {
        if (merge) {
            for (int i = 0; i < list.size(); ++i) {
                GApiEndpoint queued = list.elementAt(i);
                int action = endpoint.shouldAdd(queued);
                if (3 == action) {
                    return;
                }
                if (4 == action) {
                    list.setElementAt(endpoint, i);
                    return;
                }
            }
        }
        list.addElement(endpoint);
    }

    private void run(GApiEndpoint endpoint)
    {
        RetryableJob job = new RetryableJob(_briroto, endpoint);
        _running.addElement(job);
        _briroto.getJobQueue().addJob(job);
    }

    /**
     * A call got its answer.
     */
    void endpointFinished(RetryableJob job, boolean ok, int responseCode)
    {
        _running.removeElement(job);
        if (null == _briroto) {
            return;
        }
        ((GNetworkManagerPrivate)_briroto.getNetworkManager()).networkSucceeded();
        GApiEndpoint endpoint = job.getEndpoint();
        if (401 == responseCode && !(endpoint instanceof LoginRequest)) {
            // The token was refused: sign in again, then repeat the call.
            _config.forgetAccessToken();
            _authState = AUTH_NONE;
            endpoint.cancel();
            invokeEndpoint(endpoint, false);
            return;
        }
        if (endpoint instanceof LoginRequest) {
            if (!ok && (AUTH_LOGGING_IN == _authState)) {
                _authState = AUTH_FAILED;
            }
        } else if (endpoint instanceof InvitesRequest) {
            if (ok && !_synced) {
                _synced = true;
                ((GNetworkManagerPrivate)_briroto.getNetworkManager()).setInitialDataReceived();
                ((GHistoryManagerPrivate)_briroto.getHistoryManager()).syncedWithServer(new SyncResult(true, endpoint.getTime()), false);
            }
        } else if (endpoint == _locationsInFlight) {
            if (ok) {
                for (GLocation location : _locationsInFlight.getLocations()) {
                    _locations.removeElement(location);
                }
            }
            _locationsInFlight = null;
        }
    }

    /**
     * A call got no answer; final when it is not retried any more.
     */
    void endpointFailed(RetryableJob job, boolean last)
    {
        if (null == _briroto) {
            return;
        }
        ((GNetworkManagerPrivate)_briroto.getNetworkManager()).networkFailed();
        if (last) {
            _running.removeElement(job);
            GApiEndpoint endpoint = job.getEndpoint();
            if ((endpoint instanceof LoginRequest) && (AUTH_LOGGING_IN == _authState)) {
                _authState = AUTH_FAILED;
            } else if (endpoint == _locationsInFlight) {
                _locationsInFlight = null;
            }
        }
    }

    public boolean cancelEndpoint(GApiEndpoint endpoint, int responseType)
    {
        if (removeEndpoint(endpoint)) {
            return true;
        }
        for (RetryableJob job : _running.clone()) {
            if (job.getEndpoint() == endpoint) {
                _running.removeElement(job);
                job.abort();
                return true;
            }
        }
        return false;
    }

    public boolean removeEndpoint(GApiEndpoint endpoint)
    {
        return _pending.removeElement(endpoint) || _deferred.removeElement(endpoint);
    }

    // Posting

    public void addLocation(long postingTime, GLocation location)
    {
        _locations.addElement(location);
        while (_locations.size() > MAX_PENDING_LOCATIONS) {
            _locations.removeElementAt(0);
        }
    }

    public int getPendingLocationsCount()
    {
        return _locations.size();
    }

    public boolean haveLocationsToPost()
    {
        return !_locations.isEmpty();
    }

    public boolean areLocationsPartiallyUploaded()
    {
        return null != _locationsInFlight;
    }

    public boolean haveDataToPost()
    {
        return haveLocationsToPost() || !_deferred.isEmpty();
    }

    public boolean isPosting()
    {
        return null != _locationsInFlight;
    }

    public void doPost()
    {
        doPost(0xff);
    }

    /**
     * Flags: 1 locations, 2 waiting calls, 4 a refresh of the invites (viewing stats).
     */
    public void doPost(int flags)
    {
        if ((null == _briroto) || (AUTH_OK != _authState) || _offline) {
            return;
        }
        flags |= _rememberedEvents;
        _rememberedEvents = 0;
        if (((flags & 1) != 0) && haveLocationsToPost() && (null == _locationsInFlight)) {
            _locationsInFlight = new LocationsRequest(_locations.clone());
            run(_locationsInFlight);
        }
        if ((flags & 2) != 0) {
            sendEvents();
        }
        if (((flags & 4) != 0) && _briroto.isSharing()) {
            _briroto.getTicketProtocol().refreshInvites();
        }
        _lastPostTime = _briroto.getTime();
    }

    /**
     * Sends the calls that were waiting for the next post.
     */
    public void sendEvents()
    {
        GVector<GApiEndpoint> deferred = _deferred.clone();
        _deferred.removeAllElements();
        for (GApiEndpoint endpoint : deferred) {
            run(endpoint);
        }
    }

    public void rememberEvents(int eventsFlags)
    {
        _rememberedEvents |= eventsFlags;
    }

    public void schedulePost()
    {
        if ((null != _briroto) && !_postScheduled) {
            _postScheduled = true;
            _briroto.getHandler().postDelayed(_postTask, getPostRate());
        }
    }

    public void resetPostTimer()
    {
        if (null != _briroto) {
            _briroto.getHandler().cancel(_postTask);
            _postScheduled = false;
            schedulePost();
        }
    }

    /**
     * The plugged rate while charging and allowed to, the stationary rate while not moving and
     * allowed to, the server's rate otherwise.
     */
    public int getPostRate()
    {
        if (null == _briroto) {
            return _postRate;
        }
        GBatteryManagerPrivate battery = (GBatteryManagerPrivate)_briroto.getBatteryManager();
        if ((null != battery.getProvider()) && battery.getProvider().isPlugged() && _config.isPostRatePluggedHigh()) {
            return _pluggedPostRate;
        }
        if (_briroto.getDirectionsManager().isDeviceStationary() && _config.isPostRateStationaryLow()) {
            return _stationaryPostRate;
        }
        return _postRate;
    }

    public void setServerPostRate(int stationaryPostRate, int pluggedPostRate, boolean postImmediately)
    {
        _postRate = stationaryPostRate;
        _stationaryPostRate = stationaryPostRate;
        _pluggedPostRate = pluggedPostRate;
        _postRateHigh = postImmediately;
        resetPostTimer();
        if (postImmediately) {
            doPost();
        }
    }

    public boolean isServerPostRateHigh()
    {
        return _postRateHigh;
    }

    public long getLastPostTime()
    {
        return _lastPostTime;
    }

    public void setOfflineMode(boolean enabled)
    {
        _offline = enabled;
        if (!enabled) {
            sendEvents();
        }
    }

    // Server

    public void enableSsl(boolean ssl)
    {
        _ssl = ssl;
    }

    public boolean isSslEnabled()
    {
        return _ssl;
    }

    public String getBaseUrl()
    {
        return _baseUrl;
    }

    public String getAuthUrl()
    {
        return _baseUrl;
    }
}
