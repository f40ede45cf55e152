package com.briroto.android.lib;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GConfig;
import com.briroto.android.api.GDirectionsManager;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GLocationManager;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.api.GPlaceSearchEngine;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUserManager;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * One instance of the library: creates the managers, starts and stops them together and signs in
 * to the server. The server is the one named by StaticConfig's base URL setting.
 * Library events (type 1): 0x8 synced with the server, 0x80 started, 0x100 stopping,
 * 0x400 first location, 0x20000 / 0x40000 ticket added to / removed from the history,
 * 0x80000 one of the user's tickets changed, 32 signing in failed.
 */
class BrirotoClient implements GBrirotoPrivate
{
    private static final String API_VERSION = "2.0";
    private static final int WORKER_THREADS = 2;

    private final GContextHolder _contextHolder;
    private final String _prefix;
    private final String _apiKey;
    private final String _appVersion;
    private final String _baseUrl;

    private final CommonSink _sink = new CommonSink(Helpers.staticString("Briroto"));
    private final GHandler _handler;
    private final GJobQueue _jobQueue;
    private final GConfigPrivate _config;
    private final GCorrectedTime _correctedTime = new CorrectedTime();
    private final GTicketProtocol _ticketProtocol = new TicketProtocolImpl();
    private final ServerPostImpl _serverPost;
    private final GNetworkManagerPrivate _networkManager = new NetworkManager();
    private final GBatteryManagerPrivate _batteryManager = new BatteryManager();
    private final GLocationManagerPrivate _locationManager = new LocationManager();
    private final GUserManagerPrivate _userManager = new UserManager();
    private final GHistoryManagerPrivate _historyManager = new HistoryManager();
    private final GGroupManagerPrivate _groupManager = new GroupManager();
    private final GDirectionsManagerPrivate _directionsManager = new DirectionsManager();
    private final GDiagnosticsManager _diagnosticsManager = new DiagnosticsLogger();
    private final GPlacesManager _placesManager = new PlacesManagerImpl();
    private final GRecipientsManager _recipientsManager = new RecipientsManagerImpl();
    private final GMessagesManager _messagesManager = new MessagesManager();
    private final GPlaceSearchEnginePrivate _placeSearchEngine = new PlaceSearchEngine();
    private final GLinkedAccountsManagerPrivate _linkedAccountsManager = new LinkedAccountsManager();
    private final GPairingManagerPrivate _pairingManager = new PairingManager();
    private final GSocialManagerPrivate _socialManager = new SocialManager();
    private final GApplicationsManagerPrivate _applicationsManager = new ApplicationsManager();
    private final GHandoffManager _handoffManager = new HandoffManager();
    private final GExtensionManager _extensionManager = LibFactory.createExtensionManager();
    private final GContentResolver _contentResolver = new ContentResolver();
    private final GImageCache _imageCache;

    private boolean _started;
    private boolean _active = true;
    private boolean _sharing;
    private String _brand;

    public BrirotoClient(GContextHolder contextHolder, String appName, String apiKey, String appVersion)
    {
        _contextHolder = contextHolder;
        _prefix = Helpers.filenameEncode(appName);
        _apiKey = apiKey;
        _appVersion = appVersion;
        _baseUrl = StaticConfig.HOST();
        _handler = LibFactory.createHandler();
        _jobQueue = LibFactory.createJobQueue(_handler);
        _config = LibFactory.createConfig();
        _serverPost = new ServerPostImpl(StaticConfig.HTTPS().equals(StaticConfig.SCHEME()));
        _imageCache = new ImageCache(this);
        _handoffManager.setHandoffProvider(new TicketHandoffProvider());
    }

    // Life cycle

    public boolean start()
    {
        if (_started) {
            return false;
        }
        Debug.init(_contextHolder);
        _config.load(_contextHolder, _prefix, _baseUrl, _apiKey);
        _jobQueue.start(WORKER_THREADS);
        _started = true;

        _config.start(this);
        _ticketProtocol.start(this);
        _serverPost.start(this, null);
        _networkManager.start(this);
        _userManager.start(this, UserStore.load(UserStore.open(this)));
        _historyManager.start(this);
        _groupManager.start(this);
        _locationManager.start(this);
        _batteryManager.start(this);
        _directionsManager.start(this);
        _diagnosticsManager.start(this);
        _placesManager.load(_contextHolder, _prefix);
        _placesManager.start(this);
        _recipientsManager.start(this);
        _messagesManager.load(_contextHolder, _prefix);
        _placeSearchEngine.start(this);
        _linkedAccountsManager.start(this);
        _pairingManager.start(this);
        _extensionManager.start(this);
        CrashReporter.init();
        CrashReporter.setDiagnosticsManager(_diagnosticsManager);
        Debug.start(this);

        _historyManager.setActive(_active);
        eventsOccurred(this, 1, 0x80, null);
        startStopLocation();
        _serverPost.authenticate();
        return true;
    }

    public void stop()
    {
        if (!_started) {
            return;
        }
        eventsOccurred(this, 1, 0x100, null);
        Debug.stop(this);
        CrashReporter.clearDiagnosticsManager(_diagnosticsManager);
        _extensionManager.stop();
        _pairingManager.stop();
        _linkedAccountsManager.stop();
        _placeSearchEngine.stop();
        _messagesManager.stop();
        _recipientsManager.stop();
        _placesManager.stop();
        _diagnosticsManager.stop();
        _directionsManager.stop();
        _batteryManager.stop();
        _locationManager.stop();
        _groupManager.stop();
        _historyManager.stop();
        _userManager.stop();
        _networkManager.stop();
        _serverPost.stop();
        _ticketProtocol.stop();
        _config.stop();
        _jobQueue.stop(false);
        _started = false;
        _sharing = false;
    }

    public boolean isStarted()
    {
        return _started;
    }

    public void setActive(boolean active)
    {
        if (active == _active) {
            return;
        }
        _active = active;
        _jobQueue.setActive(active);
        if (!_started) {
            return;
        }
        _serverPost.setActive(active);
        _locationManager.setActive(active);
        _directionsManager.setActive(active);
        _userManager.setActive(active);
        _historyManager.setActive(active);
        _extensionManager.setActive(active);
        if (active) {
            _batteryManager.updateStatus();
        }
    }

    public boolean isActive()
    {
        return _active;
    }

    // Sharing

    public boolean sendTicket(GTicket ticket)
    {
        return _started && _historyManager.sendTicket(ticket);
    }

    /**
     * Sends the ticket whose invites carry request tickets; without a duration of its own it
     * lasts as long as the longest request.
     */
    public boolean requestTicket(GTicket ticket)
    {
        if (!_started || !(ticket instanceof GTicketPrivate)) {
            return false;
        }
        GTicketPrivate carrier = (GTicketPrivate)ticket;
        if (carrier.getDurationRaw() <= 0) {
            int duration = 0;
            for (int i = 0; i < carrier.getInvites().length(); ++i) {
                GTicket request = carrier.getInvites().at(i).getRequestTicket();
                if (null != request) {
                    duration = Math.max(duration, request.getDuration());
                }
            }
            carrier.setDuration((duration > 0) ? duration : _config.getMaximumTicketDuration());
        }
        return _historyManager.sendTicket(carrier);
    }

    /**
     * True while one of the user's tickets is active or expiring, sharing is allowed and the
     * battery permits it.
     */
    public boolean isSharing()
    {
        if (!_started || !_config.isSharingLocation() || !_batteryManager.isBatteryOk()) {
            return false;
        }
        GArray<GTicket> tickets = _historyManager.getTickets();
        for (int i = 0; i < tickets.length(); ++i) {
            GTicket ticket = tickets.at(i);
            if (ticket.isMine() && ((ticket.getState() & 0x32) != 0)) {
                return true;
            }
        }
        return false;
    }

    public void startStopLocation()
    {
        if (!_started) {
            return;
        }
        boolean sharing = isSharing();
        _locationManager.startStopLocation(sharing);
        _batteryManager.setKeepAwake();
        if (sharing != _sharing) {
            _sharing = sharing;
            eventsOccurred(this, GEP.LISTENER_PLATFORM, sharing ? GEP.PLATFORM_SHARING : GEP.PLATFORM_NOT_SHARING, null);
        }
    }

    public boolean okToPost()
    {
        return _started && _batteryManager.isBatteryOk() && (ServerPostImpl.AUTH_OK == _serverPost.getAuthState());
    }

    public int getEtaMode()
    {
        return 2;
    }

    public boolean isAccountSharingEnabled()
    {
        return false;
    }

    public boolean areSiblingTicketsAllowed()
    {
        return false;
    }

    public void setBrand(String brand)
    {
        _brand = brand;
    }

    public String getBrand()
    {
        return _brand;
    }

    // Facts

    public long getTime()
    {
        return _correctedTime.getTime();
    }

    public GHandler getHandler()
    {
        return _handler;
    }

    public String getApiVersion()
    {
        return API_VERSION;
    }

    public String getApiVersionFull()
    {
        return API_VERSION + "/" + _appVersion;
    }

    public String getBaseUrl()
    {
        return _baseUrl;
    }

    public String getApiKey()
    {
        return _apiKey;
    }

    public String getPrefix()
    {
        return _prefix;
    }

    public GContextHolder getContextHolder()
    {
        return _contextHolder;
    }

    public String getAccessToken()
    {
        return _serverPost.getAccessToken();
    }

    // Managers

    public GConfig getConfig()
    {
        return _config;
    }

    public GConfigPrivate getConfigPrivate()
    {
        return _config;
    }

    public GHistoryManager getHistoryManager()
    {
        return _historyManager;
    }

    public GUserManager getUserManager()
    {
        return _userManager;
    }

    public GDirectionsManager getDirectionsManager()
    {
        return _directionsManager;
    }

    public GBatteryManager getBatteryManager()
    {
        return _batteryManager;
    }

    public GNetworkManager getNetworkManager()
    {
        return _networkManager;
    }

    public GLocationManager getLocationManager()
    {
        return _locationManager;
    }

    public GLocationManagerPrivate getLocationManagerPrivate()
    {
        return _locationManager;
    }

    public GPlaceSearchEngine getPlaceSearchEngine()
    {
        return _placeSearchEngine;
    }

    public GJobQueue getJobQueue()
    {
        return _jobQueue;
    }

    public GServerPost getServerPost()
    {
        return _serverPost;
    }

    public GTicketProtocol getTicketProtocol()
    {
        return _ticketProtocol;
    }

    public GCorrectedTime getCorrectedTime()
    {
        return _correctedTime;
    }

    public GImageCache getImageCache()
    {
        return _imageCache;
    }

    public GDiagnosticsManager getDiagnosticsManager()
    {
        return _diagnosticsManager;
    }

    public GContentResolver getContentResolver()
    {
        return _contentResolver;
    }

    public GMessagesManager getMessagesManager()
    {
        return _messagesManager;
    }

    public GPlacesManager getPlacesManager()
    {
        return _placesManager;
    }

    public GRecipientsManager getRecipientsManager()
    {
        return _recipientsManager;
    }

    public GGroupManagerPrivate getGroupManager()
    {
        return _groupManager;
    }

    public GLinkedAccountsManagerPrivate getLinkedAccountsManager()
    {
        return _linkedAccountsManager;
    }

    public GPairingManagerPrivate getPairingManager()
    {
        return _pairingManager;
    }

    public GSocialManagerPrivate getSocialManager()
    {
        return _socialManager;
    }

    public GApplicationsManagerPrivate getApplicationsManager()
    {
        return _applicationsManager;
    }

    public GHandoffManager getHandoffManager()
    {
        return _handoffManager;
    }

    // GEventSink

    public boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }

    public boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    public GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }

    public void eventsOccurred(GBriroto briroto, int eventType, int events, Object subject)
    {
        _sink.eventsOccurred(Helpers.<GEventSink>wrapThis(this), briroto, eventType, events, subject);
    }

    public boolean hasContext(long key)
    {
        return _sink.hasContext(key);
    }

    public void associateContext(long key, Object context)
    {
        _sink.associateContext(key, context);
    }

    public Object getContext(long key)
    {
        return _sink.getContext(key);
    }

    public void clearContext(long key)
    {
        _sink.clearContext(key);
    }

    public Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }

    public void deriveContext(GEventSink sink)
    {
        _sink.deriveContext(sink);
    }
}
