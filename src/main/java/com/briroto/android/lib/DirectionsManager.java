package com.briroto.android.lib;

import com.briroto.android.api.GDirections;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GActivityListener;
import com.briroto.android.hal.GActivityProvider;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Tracks travel mode and device activity from activity recognition, and groups ETA-trackable
 * tickets by shared destination into ETA calculators.
 */
class DirectionsManager implements GEventListener, GActivityListener, GDirectionsManagerPrivate {

    public DirectionsManager() {
        _etaEnabled = false;
        _travelMode = 0;
        _activityRecognitionEnabled = false;
        _activityUpdatesRegistered = false;
        _deviceActivity = 0;
        _listenerRegistered = false;
    }

    @Override
    public void enableActivityRecognition(boolean enable) {
        // Must be valid, catch invalid calls here.
        if ((enable != _activityRecognitionEnabled) && (_briroto != null) && (!enable || isActivityProviderSupported())) {
            // If we are now enabled and the listener is not registered, register now.
            if (enable && !_listenerRegistered) {
                // The listener may already be registered by start() when ETA is on; the flag stops
                // it being added twice.
                _briroto.addListener(eventListener());
                _listenerRegistered = true;
            }

            // Handle enable/disable of activity recognition and refresh updates.
            _activityRecognitionEnabled = enable;
            refreshActivityUpdates();
        }
    }

    @Override
    public boolean isActivityRecognitionEnabled() {
        return _activityRecognitionEnabled;
    }

    private void updateDeviceActivity(int activity) {
        if (activity != _deviceActivity) {
            if (_briroto != null) {
                // Store new activity.
                _deviceActivity = activity;

                // Kick LocationManager to update to a new profile, if possible.
                _briroto.getLocationManagerPrivate().updateProfile(false);

                // As long as device is not still (activity 4), reset post timer.
                if (4 != activity) {
                    _briroto.getServerPost().resetPostTimer();
                }
            }
        }
    }

    @Override
    public int getDeviceActivity() {
        return _deviceActivity;
    }

    @Override
    public boolean isDeviceStationary() {
        // Activity 4 is "still".
        return _activityRecognitionEnabled && (4 == _deviceActivity);
    }

    @Override
    public void setTravelMode(int travelMode) {
        // Only known travel modes are accepted.
        switch (travelMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                applyTravelMode(travelMode);
                break;
        }
    }

    private void applyTravelMode(int travelMode) {
        // Only act on a new travel mode.
        if ((travelMode != _travelMode) && (_briroto != null)) {
            // Save new mode.
            _travelMode = travelMode;

            // Update all active tickets.
            updateTicketsTravelMode();

            // In case we switched vehicles, refresh ETA calculators.
            restartEtaCalculators();
        }
    }

    @Override
    public int getTravelMode() {
        return _travelMode;
    }

    /**
     * Returns a directions object representing a fetch request for the
     * given parameters.
     *
     * @param from  Place to route from.
     * @param to    Place to route to.
     * @param mode  Travel mode.
     * @return  Directions object fetching the requested route directions.
     */
    @Override
    public GDirections queryDirections(GLatLng from, GLatLng to, int mode) {
        GDirectionsPrivate directions = null;

        // Validate request.
        if (_briroto != null && from != null && to != null) {
            // Returns null when not started, when either endpoint is null, or when back-end source
            // 4 has no access token.
            directions = new DirectionsRequest(_briroto.getTime(), from, to, mode);

            // Send out directions fetch through the configured provider.
            GPrimitive config = _briroto.getConfig().getDirectionsProvider();
            GPrimitive authParam = CoreFactory.createPrimitive(2);
            int src = (int)config.getLong(Helpers.staticString("src"));
            // Only the server back-end (src 4) needs base URL and token; other sources get an
            // empty authParam.
            if (4 == src) {
                // We need an access token to request directions.
                String accessToken = _briroto.getAccessToken();
                if (Helpers.isEmpty(accessToken)) {
                    return null;
                }

                // Add additional setup parameters for the server back-end.
                authParam.put(CoreFactory.createString("base_url"), _briroto.getBaseUrl());
                authParam.put(CoreFactory.createString("access_token"), accessToken);
            }

            // Queue up the job to request directions.
            directions.fetchingStarted(_briroto);
            DirectionsJobDispatcher.queueDirectionsJob(_briroto.getJobQueue(), config, authParam, directions);
        }

        return directions;
    }

    @Override
    public void start(GBrirotoPrivate briroto) {
        // Save briroto instance.
        _briroto = briroto;

        // Cache the history manager.
        _historyManager = _briroto.getHistoryManager();

        // Save off ETA as a flag in case the eta mode is removed from the config.
        _etaEnabled = (2 == briroto.getEtaMode());

        if (_etaEnabled) {
            // Initialize the ticket to calculator map.
            _ticketEtaMap = new GHashtable<GTicketPrivate, EtaCalculator>();

            // Add ourselves as a listener.
            _briroto.addListener(eventListener());
            _listenerRegistered = true;
        }

        // Resume activity recognition if it was enabled before the last stop().
        if (_activityRecognitionEnabled) {
            _activityRecognitionEnabled = false;
            enableActivityRecognition(true);
        }
    }

    @Override
    public void stop() {
        // Clear activity updates.
        unregisterActivityUpdates();
        _activityProvider = null;

        // Clear event updates.
        if (_etaEnabled) {
            // Each ticket is removed from its calculator before the calculator stops. A calculator
            // shared by several tickets gets stop() once per ticket.
            Enumeration<GTicketPrivate> enu = _ticketEtaMap.keys();
            while (enu.hasMoreElements()) {
                // Remove tickets from calculators.
                GTicketPrivate ticket = enu.nextElement();
                EtaCalculator calculator = _ticketEtaMap.get(ticket);
                calculator.removeTicket(ticket);

                // Stop calculator.
                calculator.stop();
            }

            // Clear the map.
            _ticketEtaMap.clear();
            _ticketEtaMap = null;
        }

        // Remove ourselves as a listener.
        if (_listenerRegistered) {
            // _listenerRegistered is reset here, so a later start() or enable registers again.
            _briroto.removeListener(eventListener());
            _listenerRegistered = false;
        }

        // Clear cached references.
        _historyManager = null;

        // Clear briroto reference.
        _briroto = null;
    }

    @Override
    public void setActive(boolean active) {
        // Resume calculation when becoming active.
        if (active) {
            restartEtaCalculators();
        }
    }

    @Override
    public void activityRecognized(int activity, int confidence) {
        Debug.log(3, "[DirectionsManager.activityRecognized] Activity: " + activityName(activity));

        switch (activity) {
            // If we ever detect "tilting", we'll ignore it completely.
            case 5:
                break;

            default:
                // Take care of any device activity change.
                updateDeviceActivity(activity);

                // Take care of any travel mode change.
                int newMode = mapActivityToTravelMode(activity);
                applyTravelMode(newMode);
                break;
        }
    }

    private int mapActivityToTravelMode(int activity) {
        switch (activity) {
            // In vehicle.
            case 1:
                return 1;

            // On bicycle.
            case 2:
                return 2;

            // On foot.
            case 3:
                return 3;

            // Still: keep the current travel mode.
            case 4:
                // Still, tilting and unknown activities keep the current mode, so stopping briefly
                // does not reset it.
                return _travelMode;

            // Ignore tilting events.
            case 5:
                return _travelMode;

            case 0:
            default:
                // Missed all cases.
                return _travelMode;
        }
    }

    @Override
    public void eventsOccurred(GBriroto briroto, int eventType, int eventSubtype, Object e) {
        // Check for work to be done.
        if (_etaEnabled) {
            onEtaEvent(briroto, eventType, eventSubtype, e);
        }
        if (_activityRecognitionEnabled) {
            onBrirotoEvent(briroto, eventType, eventSubtype, e);
        }
    }

    public void onEtaEvent(GBriroto briroto, int event, int code, Object e) {
        if (1 == event) {
            // Bit 0x80 triggers a history replay so existing tickets pass through the added-ticket
            // path below.
            if ((code & 0x80) != 0) {
                refreshActivityUpdates();

                // Dump history manager contents to be processed.
                _historyManager.simulateAddedEvents(eventListener());
            }
            else if ((code & 0x20000) != 0) {
                GTicket ticket = (GTicket)e;
                int state = ticket.getState();
                // Only tickets in the 0x12 states are processed and watched; others are ignored.
                if ((state & 0x12) != 0) {
                    // Process any ticket changes.
                    handleTicketObject(e);

                    // Watch for future state changes.
                    ticket.addListener(eventListener());
                }
            }
            else if ((code & 0x40000) != 0) {
                handleTicketObject(e);

                // Stop watching the ticket.
                ((GTicket)e).removeListener(eventListener());
            }
        }
        else if (4 == event) {
            if ((code & 0x40) != 0) {
                handleTicketObject(e);
            }

            if ((code & 8) != 0) {
                handleTicketObject(e);
            }

            if ((code & 0x1000000) != 0) {
                handleTicketObject(e);
            }

            if ((code & 2) != 0) {
                handleTicketObject(e);

                // Stop watching the ticket.
                ((GTicket)e).removeListener(eventListener());
            }
        }
    }

    public void onBrirotoEvent(GBriroto briroto, int event, int code, Object e) {
        if (65538 == event) {
            if ((code & 0x2000) != 0) {
                refreshActivityUpdates();
            }
            if ((code & 0x4000) != 0) {
                refreshActivityUpdates();
            }
        }
    }

    private void handleTicketObject(Object e) {
        GTicketPrivate ticket = (GTicketPrivate)e;

        // Handle ticket information.
        updateTicketEta(ticket);
    }

    private void updateTicketsTravelMode() {
        // One travel mode object is shared by all active tickets in this pass.
        TravelModeImpl travelMode = new TravelModeImpl(_travelMode, null);

        GArray<GTicket> tickets = _historyManager.getTickets();
        int length = tickets.length();
        for (int ii = 0; ii < length; ++ii) {
            // We know only active tickets appear first in the list, so if
            // we encounter a non-active ticket than we are done.
            GTicketPrivate ticket = (GTicketPrivate)tickets.at(ii);
            // Relies on active tickets coming first in the history list; the first inactive one
            // ends the loop.
            if (!ticket.isActive()) {
                break;
            }

            // Send new travel mode.
            ticket.updateTravelMode(travelMode);
        }
    }

    private void restartEtaCalculators() {
        if (_etaEnabled && (_ticketEtaMap != null)) {
            Enumeration<GTicketPrivate> enu = _ticketEtaMap.keys();
            while (enu.hasMoreElements()) {
                // Restart each active calculator.
                GTicketPrivate tkt = enu.nextElement();
                EtaCalculator calc = _ticketEtaMap.get(tkt);
                calc.restart();
            }
        }
    }

    private void updateTicketEta(GTicketPrivate ticket) {
        // Determine if ticket is ETA Trackable.
        if (isEtaTrackable(ticket)) {
            // Determine if ticket is already mapped to an ETA Calculator.
            EtaCalculator calculator = getEtaCalculator(ticket);
            if (calculator != null) {
                // Ticket is trackable and is associated with a calculator.
                // Ensure ticket still shares an endpoint with calculator.
                GLatLng to = ticket.getDestination();
                GLatLng calc = calculator.getDestination();

                // A changed destination more than 150 m from the calculator's destination moves
                // the ticket to another calculator.
                if (!isNearby(to, calc)) {
                    // The calculator and ticket are too far away.
                    // Remove ticket from current calculator.
                    removeTicketEta(ticket, calculator);

                    // Re-add ticket to another calculator.
                    addTicketEta(ticket);
                }
            }
            else {
                // Ticket is trackable, but not associated to any calculators.
                addTicketEta(ticket);
            }
        }
        else {
            // Determine if ticket is already mapped to an ETA Calculator.
            EtaCalculator calculator = getEtaCalculator(ticket);
            if (calculator != null) {
                // We are associated to a calculator, but the ticket is no longer ETA trackable.
                removeTicketEta(ticket, calculator);
            }
        }
    }

    private void addTicketEta(GTicketPrivate ticket) {
        // Reuses any calculator within 150 m of the ticket's destination, so nearby tickets share
        // one route calculation.
        EtaCalculator calculator = findSharedEtaCalculator(ticket);

        // If no calculator shares the ticket's destination, create a new one.
        // Otherwise reuse the existing calculator.
        if (calculator == null) {
            // Create new calculator for destination.
            calculator = new DestinationEtaCalculator(ticket.getDestination());
            calculator.start(_briroto);
        }

        // Add ticket to the calculator.
        calculator.addTicket(ticket);

        // Add ticket to association map.
        _ticketEtaMap.put(ticket, calculator);
    }

    private void removeTicketEta(GTicketPrivate ticket, EtaCalculator calculator) {
        // Remove the ticket from the calculator.
        calculator.removeTicket(ticket);

        // Remove ticket from association map.
        _ticketEtaMap.remove(ticket);

        // If calculator has no more tickets, end it.
        if (!calculator.hasTickets()) {
            // The last ticket leaving a calculator stops it; nothing else references it after the
            // map entry goes.
            calculator.stop();
        }
    }

    private boolean isEtaTrackable(GTicketPrivate ticket) {
        // Determine if the ticket is currently suitable for ETA calculation.
        return ticket.isActive() && ticket.isVisible() && (ticket.getDestination() != null) && (ticket.getBriroto() != null);
    }

    private EtaCalculator getEtaCalculator(GTicketPrivate ticket) {
        return _ticketEtaMap.get(ticket);
    }

    private EtaCalculator findSharedEtaCalculator(GTicketPrivate ticket) {
        Enumeration<GTicketPrivate> enu = _ticketEtaMap.keys();
        while (enu.hasMoreElements()) {
            // Compare ticket endpoint to each calculator endpoint.
            GTicketPrivate tkt = enu.nextElement();
            EtaCalculator calculator = _ticketEtaMap.get(tkt);

            GLatLng ticketLoc = ticket.getDestination();
            GLatLng calcLoc = calculator.getDestination();
            if (isNearby(ticketLoc, calcLoc)) {
                return calculator;
            }
        }

        // No shared calculator found.
        return null;
    }

    private boolean isNearby(GLatLng a, GLatLng b) {
        // The threshold is compared in the units Location.distance returns; the result is
        // truncated to int before the comparison.
        int SHARE_EPSILON = 150;
        return ((int)Location.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()) < SHARE_EPSILON);
    }

    private boolean isActivityProviderSupported() {
        if (_activityProvider == null) {
            // Created lazily and dropped when unsupported, so a later call tries again.
            _activityProvider = HalFactory.createActivityProvider(_briroto.getContextHolder().getContext());
        }
        boolean supported = _activityProvider.isSupported();
        if (!supported) {
            _activityProvider = null;
        }
        return supported;
    }

    private void refreshActivityUpdates() {
        if (canRecognizeActivity()) {
            registerActivityUpdates();
        }
        else {
            unregisterActivityUpdates();
        }
    }

    private boolean canRecognizeActivity() {
        // Should we perform activity recognition?
        return _activityRecognitionEnabled && (_activityProvider != null) && (_briroto != null) && _briroto.isStarted() && _briroto.isSharing();
    }

    private void registerActivityUpdates() {
        // Register if not already registered and an activity provider is available.
        if (!_activityUpdatesRegistered && (_activityProvider != null)) {
            // Requests activity updates every 30000 ms, i.e. 30 seconds.
            _activityProvider.registerUpdates(activityListener(), 30000L);
            _activityUpdatesRegistered = true;
        }
    }

    private void unregisterActivityUpdates() {
        // Unregister if currently registered and an activity provider is available.
        if (_activityUpdatesRegistered && (_activityProvider != null)) {
            _activityProvider.removeUpdates(activityListener());
            _activityUpdatesRegistered = false;

            // Reset activity and travel mode to defaults.
            _deviceActivity = 0;
            _travelMode = 0;
        }
    }

    private static String activityName(int activity) {
        String value;
        switch (activity) {
            case 1:
                value = Helpers.staticString("in_vehicle");
                break;

            case 2:
                value = Helpers.staticString("on_bicycle");
                break;

            case 3:
                value = Helpers.staticString("on_foot");
                break;

            case 4:
                value = Helpers.staticString("still");
                break;

            case 5:
                value = Helpers.staticString("tilting");
                break;

            default:
                value = Helpers.staticString("unknown");
                break;
        }
        return value;
    }

    private GEventListener eventListener() {
        // Listener identity comes from wrapThis, so the add and remove calls must use these
        // helpers to match.
        return Helpers.wrapThis(this);
    }

    private GActivityListener activityListener() {
        return Helpers.wrapThis(this);
    }

    private GBrirotoPrivate _briroto;
    private boolean _etaEnabled;
    private GHistoryManager _historyManager;
    private GHashtable<GTicketPrivate, EtaCalculator> _ticketEtaMap;
    private int _travelMode;
    private boolean _activityRecognitionEnabled;
    private boolean _activityUpdatesRegistered;
    private boolean _listenerRegistered;
    private GActivityProvider _activityProvider;
    private int _deviceActivity;
}
