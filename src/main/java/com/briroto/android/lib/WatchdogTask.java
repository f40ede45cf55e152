package com.briroto.android.lib;

/**
 * Runs periodically to keep device awake.
 */
class WatchdogTask implements Runnable
{
    /**
     * Constructor.
     */
    public WatchdogTask(GBrirotoPrivate briroto)
    {
        // The managers are resolved once here. This assumes the location and history managers
        // exist when the task is built.
        _briroto = briroto;
        _locationMgr = (GLocationManagerPrivate)_briroto.getLocationManager();
        _historyMgr = (GHistoryManagerPrivate)_briroto.getHistoryManager();
    }

    /**
     * Each tick refreshes history and location state, then re-checks whether to stay awake, which
     * can stop this same watchdog. It does nothing once not started.
     */
    public void run()
    {
        // Check app state
        if (_briroto.isStarted())
        {
            // Update history manager
            _historyMgr.updateState(_briroto.getTime());

            // Check sharing state and start/stop location gathering accordingly
            boolean sharing = _briroto.isSharing();
            _locationMgr.startStopLocation(sharing);

            // Finally, update awake-state as this may have changed
            ((GBatteryManagerPrivate)_briroto.getBatteryManager()).setKeepAwake();
        }
    }

    private GBrirotoPrivate         _briroto;
    private GLocationManagerPrivate _locationMgr;
    private GHistoryManagerPrivate  _historyMgr;
}
