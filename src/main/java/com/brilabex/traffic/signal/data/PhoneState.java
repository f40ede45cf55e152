package com.brilabex.traffic.signal.data;

import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.util.SparseIntArray;

public class PhoneState {

    /**
     * Until setServiceState is called, the state reports power off.
     */
    private int mServiceState = ServiceState.STATE_POWER_OFF;
    private final SparseIntArray mSignalStrengths = new SparseIntArray(8);

    public PhoneState() {

    }

    public void setServiceState(int serviceState) {
        mServiceState = serviceState;
    }

    /**
     * Save all cellular network signal strength into a sparse integer array.
     *
     * @param cellularSignalStrength current cellular signal strength
     */
    public void setSignalStrengths(SignalStrength cellularSignalStrength) {
        // Clearing first keeps a level from an earlier call from staying when getLevel fails this
        // time.
        mSignalStrengths.clear();

        mSignalStrengths.put(20, cellularSignalStrength.getCdmaDbm());
        mSignalStrengths.put(21, cellularSignalStrength.getCdmaEcio());
        mSignalStrengths.put(22, cellularSignalStrength.getEvdoDbm());
        mSignalStrengths.put(23, cellularSignalStrength.getEvdoEcio());
        mSignalStrengths.put(24, cellularSignalStrength.getEvdoSnr());
        mSignalStrengths.put(25, cellularSignalStrength.getGsmBitErrorRate());
        mSignalStrengths.put(26, cellularSignalStrength.getGsmSignalStrength());

        //put signal level bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The level is stored only on API 23 and later, and left out when getLevel throws,
                // so readers must allow key 10 to be absent.
                mSignalStrengths.put(10, cellularSignalStrength.getLevel());
            } catch (ArrayIndexOutOfBoundsException e) {
                //this can occasionaly happen - level is then left out
            } catch (SecurityException e) {
                //this can occasionaly happen - level is then left out
            }
        }
    }

    int getServiceState() {
        return mServiceState;
    }

    SparseIntArray getSignalStrengths() {
        // A clone is returned so callers cannot change the stored strengths.
        return mSignalStrengths.clone();
    }
}
