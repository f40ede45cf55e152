package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GBatteryListener;
import com.briroto.android.hal.GBatteryProvider;
import com.briroto.android.hal.GTimer;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Manages battery monitoring.
 */
class BatteryManager implements GBatteryListener, GBatteryManagerPrivate
{
    /**
     * Constructor.
     */
    public BatteryManager()
    {
        // Initialize member variables
        _batteryLevelLow    = 0;
        // The defaults are low 0 and high 100. With low at 0, updateStatus never marks the level
        // bad, whatever the charge.
        _batteryLevelHigh   = 100;
        // -1 means nothing has been logged yet. The first updateStatus that leaves the good/bad
        // state unchanged always logs.
        _lastLevel          = -1;
        _eventSink          = new CommonSink(Helpers.staticString("BatteryManager"));
        _batteryLevelGood   = true;
        _batteryForce       = false;
        _lastPlugged        = false;
        _wakeLock           = true;
    }

    /**
     * Sets the low and high battery thresholds.
     *
     * @param   low     Low battery level.
     * @param   high    High battery level.
     *
     * @return  True if the levels were valid and applied.
     */
    public boolean setBatteryLevels(int low, int high)
    {
        // Make sure values are in correct range
        if ((low < 0)    || (low > 100)
            || (high < 0)    || (high > 100)
            || (low > high)) {
            // Out-of-range or inverted thresholds are rejected whole. Neither field changes, and
            // no status update runs.
            return false;
        }

        // Set levels
        _batteryLevelLow  = low;
        _batteryLevelHigh = high;

        // Update
        if (_batteryProvider != null) {
            // The new thresholds are applied at once to the provider's current readings, so the
            // good/bad state and its event follow right away. Before start there is no provider,
            // and the values wait for the next update.
            updateStatus(_batteryProvider.getLevel(), _batteryProvider.isPlugged(), _batteryProvider.isPresent());
        }

        // Changed
        return true;
    }

    /**
     * Checks if the battery level is good.
     *
     * @return  True if the battery level is good.
     */
    public boolean isBatteryLevelGood()
    {
        return _batteryLevelGood;
    }

    /**
     * Checks if the battery is ok.
     *
     * @return  True if the battery is ok.
     */
    public boolean isBatteryOk()
    {
        // Sharing is allowed while the level is good, or while the user has forced past a
        // low-battery state.
        return _batteryLevelGood || _batteryForce;
    }

    /**
     * Checks if the battery is being overridden.
     *
     * @return True if the battery is being overridden.
     */
    public boolean isBatteryForce()
    {
        return _batteryForce;
    }

    /**
    * Forces the sharing state to be on even if the battery is low.
    */
    public void setBatteryForce()
    {
        // Make sure the battery is not already good
        if ((_briroto == null)
            || _batteryLevelGood
            || _batteryForce) {
            // Force applies only while started and in a low state, and only once. A repeat call
            // posts nothing and sends no second event.
            return;
        }

        // Force
        _batteryForce = true;

        // Post now
        if (_briroto.okToPost())
        {
            _briroto.getServerPost().doPost();
        }

        // Notify listeners
        eventsOccurred(_briroto, 6, 1, null);

        // Log
        logBatteryEvent(null);
    }

    /**
     * Returns whether wake lock usage is enabled.
     */
    public boolean isWakeLockEnabled()
    {
        return _wakeLock;
    }

    /**
     * Enables or disables wake lock usage.
     */
    public void enableWakeLock(boolean on)
    {
        // This is ignored before start, and when the value is unchanged. Otherwise the wake lock
        // is applied or released at once.
        if ((_briroto != null) && (on != _wakeLock)) {
            _wakeLock = on;
            setKeepAwake();
        }
    }

    /**
     * Sets whether to keep device awake or not.
     */
    public void setKeepAwake()
    {
        // Check if we should keep the device awake
        boolean awake = shouldStayAwake();

        // Check if we are awake and we want to stay awake
        if (awake) {
            // Acquire wake lock
            if (_wakeLock) {
                // The watchdog still starts when wake locks are disabled. Only the lock itself is
                // skipped.
                _batteryProvider.acquireWakeLock();
            } else {
                _batteryProvider.releaseWakeLock();
            }
            // Start watchdog
            startWatchdog();
        }

        // Check if we are awake and we don't want to stay awake
        if (!awake) {
            // Release wake lock
            _batteryProvider.releaseWakeLock();
            // Stop watchdog
            stopWatchdog();
        }
    }

    /**
     * Stays awake only if the battery permits it and there is work: either an active share or
     * locations still queued to post. It requires start to have run, since it reads _briroto
     * without a null check.
     */
    private boolean shouldStayAwake()
    {
        // Make sure battery is ok
        boolean hasPermission = isBatteryOk();

        // Session must be active or we must have pending post data to be able to stay awake
        GServerPost post = _briroto.getServerPost();
        boolean active = _briroto.isSharing() || post.haveLocationsToPost();

        // Return our answer
        return hasPermission && active;
    }

    /**
     * Sets the current battery level, its plugged state, and whether or not it is present.
     *
     * @param   level       The battery level.
     * @param   isPlugged   Whether or not the battery is plugged in.
     * @param   isPresent   Whether or not the battery is present.
     */
    public void updateStatus(int level, boolean isPlugged, boolean isPresent)
    {
        // Check if briroto has been stopped/nulled
        if ((_briroto == null) || (level < 0)) {
            // A negative level is treated as an unknown reading and ignored, and so is any call
            // after stop.
            return;
        }

        // Calculate new battery state
        boolean low = (level <= _batteryLevelLow);
        boolean high = (level >= _batteryLevelHigh);
        boolean ok = true;
        // Hysteresis: below high, on battery, with a nonzero low threshold, the previous state is
        // kept. For example, with low=20 and high=30, a level of 25 stays bad after dropping under
        // 20 and stays good after coming from above 30.
        if (!high && !isPlugged && isPresent && (_batteryLevelLow != 0))
        {
            // Between the thresholds on battery power, keep the current state
            ok = _batteryLevelGood;
        }
        // At or under low on battery, the state is forced bad. Plugging in, or a missing battery,
        // falls through to ok=true.
        if (low && !isPlugged && isPresent && (_batteryLevelLow > 0))
        {
            // Save the battery, keep it low till it is charging
            ok = false;
        }

        // Check if level has changed
        if (ok != _batteryLevelGood)
        {
            // Save new level
            _batteryLevelGood = ok;

            // Check if new state is ok
            if (_batteryLevelGood)
            {
                // Reset force state
                _batteryForce = false;

                // Retry post now
                _briroto.getServerPost().doPost();
            }

            // Check if location settings should change based on battery
            _briroto.startStopLocation();

            // Log
            Debug.log(3, "[BatteryManager.updateStatus] Changed");

            // Notify listeners
            eventsOccurred(_briroto, 6, 1, null);

            // Log
            logBatteryEvent(null);
        }
        else if ((_lastLevel == -1) || (Math.abs(level - _lastLevel) >= 2))
        {
            // Save value so we only log again after a noticeable change
            _lastLevel = level;

            // Log
            logBatteryEvent(null);
        }

        // Check if the plugged state changed
        if (_lastPlugged != isPlugged)
        {
            // Handle the 'plugged' change and check if location or updating changes
            _briroto.startStopLocation();
        }

        // Save plugged state
        _lastPlugged = isPlugged;

        // If updated config is required, use it now
        if (_briroto.getConfigPrivate().shouldForceRefresh())
        {
            // Retry all messages now
            _briroto.getJobQueue().retryAll(false);
        }
    }

    /**
     * Notifies the battery manager that a memory warning was received.
     */
    public void memoryWarningReceived()
    {
        // Make sure we have Briroto reference
        if (_briroto != null)
        {
            // Determine whether we are active
            boolean active = _briroto.isActive();

            // Log memory warning
            GPrimitive eventData = new Primitive(2);
            eventData.put(Helpers.staticString("state"), Helpers.staticString("low"));
            eventData.put(Helpers.staticString("platform"), Helpers.staticString(active ? "active" : "inactive"));
            _briroto.getDiagnosticsManager().logEvent(Helpers.staticString("memory"), eventData);
        }
    }

    /**
     * Sets up the provider and listener, then reads the current state at once, so the good/bad
     * flag is correct before any battery callback.
     */
    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;

        // Access battery state
        _batteryProvider = HalFactory.createBatteryProvider(_briroto.getContextHolder().getContext());
        _batteryProvider.setBatteryListener(Helpers.wrapThis(this));
        _batteryProvider.start();

        // Initialize to current state
        updateStatus(_batteryProvider.getLevel(), _batteryProvider.isPlugged(), _batteryProvider.isPresent());
    }

    /**
     * Only valid after start, because it dereferences the provider without a check. The listener
     * is detached before the references are dropped, so no callback sees a null _briroto.
     */
    public void stop()
    {
        stopWatchdog();
        _eventSink.removeAllListeners();
        _batteryProvider.stop();
        _batteryProvider.setBatteryListener(null);
        _batteryProvider = null;
        _briroto = null;
    }

    // Interface GBatteryManagerPrivate
    public void updateStatus()
    {
        // Check if we should update
        if (_batteryProvider != null) {
            // Update
            updateStatus(_batteryProvider.getLevel(), _batteryProvider.isPlugged(), _batteryProvider.isPresent());
        }
    }

    public GBatteryProvider getProvider()
    {
        return _batteryProvider;
    }

    public GBatteryListener getListener()
    {
        return Helpers.wrapThis(this);
    }

    public void logBatteryEvent(GTicket target)
    {
        int flags = 0;
        flags |= _briroto.isActive() ? (1 << 0) : 0;
        // Packed flags: bit 0 means active. Bits 1-2 read 0 for good, 1 for forced and 2 for low.
        // Bit 3 means plugged, and bits 4 and up hold the level. For example, active, low,
        // unplugged at 15% gives 1|4|(15<<4) = 245.
        flags |= (_batteryLevelGood ? (0) : (_batteryForce ? (1 << 1) : (2 << 1)));
        flags |= _batteryProvider.isPlugged() ? (1 << 3) : 0;
        flags |= _batteryProvider.getLevel() << 4;

        // Log
        GPrimitive extras = new Primitive(2);
        extras.put(Helpers.staticString("state"), flags);
        _briroto.getDiagnosticsManager().logEvent(target, Helpers.staticString("battery"), extras);
    }

    /**
     * Add a listener for events related to the briroto.
     *
     * @param   listener    A new listener to receive events related to this object.
     *
     * @return  True if this listener was not already present, and false otherwise.
     */
    public boolean addListener(GEventListener listener)
    {
        return _eventSink.addListener(listener);
    }

    /**
     * Removes an event listener from the briroto.
     *
     * @param   listener    A listener to be removed.
     *
     * @return  True if this listener was removed, and false otherwise.
     */
    public boolean removeListener(GEventListener listener)
    {
        return _eventSink.removeListener(listener);
    }

    /**
     * Returns the set of listeners attached to this object.
     *
     * @return  The set of currently attached listeners.
     */
    public GArray<GEventListener> getListeners()
    {
        return _eventSink.getListeners();
    }

    /**
     * Tells the event sink that events have occurred, which it will pass off to all interested parties.
     *
     * @param   eventType       The type of event that occurred.
     * @param   eventFlags      The flags related to the event that occured.
     * @param   eventObject     The actual object that caused the event.
     */
    public void eventsOccurred(GBriroto briroto, int eventType, int eventFlags, Object eventObject)
    {
        _eventSink.eventsOccurred(Helpers.wrapThis(this), briroto, eventType, eventFlags, eventObject);
    }

    public boolean hasContext(long id)
    {
        return _eventSink.hasContext(id);
    }

    public void associateContext(long id, Object context)
    {
        _eventSink.associateContext(id, context);
    }

    public Object getContext(long id)
    {
        return _eventSink.getContext(id);
    }

    public void clearContext(long id)
    {
        _eventSink.clearContext(id);
    }

    public Enumeration<Long> getContextKeys()
    {
        return _eventSink.getContextKeys();
    }

    public void deriveContext(GEventSink eventSink)
    {
        _eventSink.deriveContext(eventSink);
    }

    //--------------------------------
    // Battery Keep-Awake Watchdog

    private void startWatchdog()
    {
        // Start watchdog timer
        if (_watchdogTimer == null) {
            // Log
            Debug.log(1, "[BatteryManager.startWatchdogTimer]");
            // Create timer
            _watchdogTimer = HalFactory.createTimer(new WatchdogTask(_briroto), 30 * 1000L, _briroto.getHandler());
            // The timer is created only once while kept awake. Later setKeepAwake calls leave the
            // running timer alone.
            _watchdogTimer.start();
        }
    }

    private void stopWatchdog()
    {
        if (_watchdogTimer != null) {
            // Log
            Debug.log(1, "[BatteryManager.stopWatchdogTimer]");
            // Stop timer
            _watchdogTimer.stop();
            // The reference is cleared so a later startWatchdog creates a fresh timer.
            _watchdogTimer = null;
        }
    }

    // Battery status
    private boolean _batteryLevelGood;
    private boolean _lastPlugged;

    // Battery levels
    private int _batteryLevelLow;
    private int _batteryLevelHigh;
    private int _lastLevel;

    // Flag whether or not we are in battery force mode
    private boolean _batteryForce;

    // Access to Briroto
    private GBrirotoPrivate _briroto;

    // Battery provider
    private GBatteryProvider _batteryProvider;

    // Keep awake watchdog timer
    private GTimer _watchdogTimer;

    // If true: will use wake lock
    private boolean _wakeLock;

    // Event sink
    private CommonSink _eventSink;
}
