package com.brilabex.traffic.utils.collector;

import android.location.Location;

import com.brilabex.traffic.CollectorService;

/**
 * Abstract class representing data collector service.
 */
public abstract class Collector {

    /**
     * All country-code and foreground lookups are delegated to this service, so subclasses depend
     * on it outliving them.
     */
    protected final CollectorService mService;

    protected Collector(final CollectorService service) {
        mService = service;
    }

    /**
     * Gets country code of specified location if available.
     *
     * @param location Location to obtain country code from.
     *
     * @return Obtained country code.
     */
    protected String getCountryCode(final Location location) {
        return mService.getCountryCode(location);
    }

    /**
     * Returns flag if data collection service is running in foreground.
     *
     * @return True if data collection service is running in foreground, false otherwise.
     */
    protected boolean isForeground() {
        return mService.isForeground();
    }
}
