package com.brilabex.aura.clazz;

import android.location.GpsSatellite;

/**
 * One satellite's state as the engine reads it. The default one stands for "no satellite data".
 */
@SuppressWarnings("deprecation")
public class SatelliteInfo {
    public int nPrn;
    public float fSnr;
    public float fAzimuth;
    public float fElevation;
    public boolean bUsedInFix;

    public SatelliteInfo() {
    }

    public SatelliteInfo(GpsSatellite satellite) {
        nPrn = satellite.getPrn();
        fSnr = satellite.getSnr();
        fAzimuth = satellite.getAzimuth();
        fElevation = satellite.getElevation();
        bUsedInFix = satellite.usedInFix();
    }
}
