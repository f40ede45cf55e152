/*
 * Takes a one-time snapshot of the device's network conditions when constructed: the airplane,
 * mobile-data and roaming settings, the first registered cell and its signal strength in dBm, the
 * operator and SIM data from the telephony service, and the active connection from the
 * connectivity service. Afterwards only the phone service state and the latency reading change,
 * through chainable setters that return this same instance.
 */
package com.brilabex.traffic.signal.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.brilabex.traffic.utils.Utils;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class DataNetworkState {

    //region Fields
    private final int mTimeStamp;

    // Location
    private final Location mLocation;

    // Settings
    private final boolean mIsAirplaneOn;
    private final boolean mIsMobileDataEnabled;
    private final boolean mIsRoamingDataEnabled;

    // Cell Info
    private boolean mIsCellRegistered = false;
    /**
     * Stays Integer.MAX_VALUE when no registered cell is found, when the API level is below 17, or
     * when the registered cell is of a type not matched in the constructor.
     */
    private int mRegisteredCellSignalStrength = Integer.MAX_VALUE;//dBm
    private final String mNetworkOperatorName;
    /**
     * A telephony network type code from getNetworkType, unlike mNetworkType, which holds a
     * ConnectivityManager type or -1.
     */
    private final int mPrimaryCellNetworkType;
    private final int mSimState;

    // Connectivity
    private final boolean mIsConnected;
    private final boolean mIsRoaming;
    private final String mNetworkDetailedState;
    private final String mNetworkExtraInfo;
    private final int mNetworkType;
    private final boolean mIsMobileType;
    private final boolean mIsWifiType;

    // Phone State
    private int mPhoneState;

    // Latency Reading
    private final LatencyReading mLatencyReading;
    //endregion

    /**
     * Reads settings, cell and connectivity information into its fields at creation time.
     * Phone service state and latency reading can be set afterwards.
     */
    @SuppressLint("HardwareIds")
    public DataNetworkState(ContentResolver contentResolver, TelephonyManager telephonyManager, ConnectivityManager connectivityManager, Location location, boolean isAccessNetworkStateAllowed) {
        // Taken when the object is built, so it marks the moment of the snapshot rather than when
        // the values are read later.
        this.mTimeStamp = Utils.Conversion.unixTimeInMillisToBrilabexTimeInSeconds(System.currentTimeMillis());
        this.mLocation = location;

        //defaults
        mLatencyReading = new LatencyReading();
        mIsCellRegistered = false;
        mRegisteredCellSignalStrength = Integer.MAX_VALUE;

        // Settings.Global exists only from API 17, so older devices read the same settings from
        // Settings.System and skip the cell scan, leaving isCellRegistered false there.
        if (Build.VERSION.SDK_INT >= 17) {
            mIsAirplaneOn = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            // The default 0 means a setting that is missing reads as false.
            mIsMobileDataEnabled = Settings.Global.getInt(contentResolver, "mobile_data", 0) != 0;
            mIsRoamingDataEnabled = Settings.Global.getInt(contentResolver, Settings.Global.DATA_ROAMING, 0) != 0;

            // getAllCellInfo can return null; checkNull turns that into an empty list, so the loop
            // simply does nothing.
            for (CellInfo info : checkNull(telephonyManager.getAllCellInfo())) {
                // Only the first registered cell counts: its strength is read, then the break
                // leaves the loop, so any later registered cells are ignored.
                if (info.isRegistered()) {
                    mIsCellRegistered = true;

                    if (info instanceof CellInfoGsm) {
                        mRegisteredCellSignalStrength = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                    }

                    if (info instanceof CellInfoCdma) {
                        mRegisteredCellSignalStrength = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                    }

                    if (info instanceof CellInfoLte) {
                        mRegisteredCellSignalStrength = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                    }

                    // CellInfoWcdma needs API 18, so on API 17 a registered WCDMA cell sets the
                    // registered flag but leaves the strength at Integer.MAX_VALUE.
                    if (Build.VERSION.SDK_INT >= 18 && info instanceof CellInfoWcdma) {
                        mRegisteredCellSignalStrength = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                    }

                    break;
                }
            }
        } else {
            mIsAirplaneOn = Settings.System.getInt(contentResolver, "airplane_mode_on", 0) != 0;
            mIsMobileDataEnabled = Settings.System.getInt(contentResolver, "mobile_data", 0) != 0;
            mIsRoamingDataEnabled = Settings.System.getInt(contentResolver, "data_roaming", 0) != 0;
        }

        mNetworkOperatorName = telephonyManager.getNetworkOperatorName();
        mPrimaryCellNetworkType = telephonyManager.getNetworkType();
        mSimState = telephonyManager.getSimState();

        // If the access flag is false or there is no active network, the connectivity fields fall
        // back to "N/A", type -1 and false.
        if (isAccessNetworkStateAllowed) {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                mNetworkDetailedState = networkInfo.getDetailedState().name();
                mNetworkExtraInfo = networkInfo.getExtraInfo();
                mNetworkType = networkInfo.getType();
                // Taken from isAvailable(), which reports whether connectivity is possible, so it
                // can be true before a connection is established.
                mIsConnected = networkInfo.isAvailable();
                mIsRoaming = networkInfo.isRoaming();
            } else {
                mNetworkDetailedState = "N/A";
                mNetworkExtraInfo = "N/A";
                mNetworkType = -1;
                mIsConnected = false;
                mIsRoaming = false;
            }
        } else {
            mNetworkDetailedState = "N/A";
            mNetworkExtraInfo = "N/A";
            mNetworkType = -1;
            mIsConnected = false;
            mIsRoaming = false;
        }

        // With type -1 both flags are false; an active Wi-Fi network gives isWifiType true and
        // isMobileType false.
        mIsMobileType = mNetworkType == ConnectivityManager.TYPE_MOBILE;
        mIsWifiType = mNetworkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns the given list, or an immutable empty list for null, so callers can iterate without
     * a null check.
     */
    private static <T> List<T> checkNull(List<T> in) {
        return in == null ? Collections.<T>emptyList() : in;
    }

    //region Publics
    public DataNetworkState setPhoneState(PhoneState phoneState) {
        // Only the service state is kept; the signal strengths held by PhoneState are not copied.
        // Until this is called, mPhoneState is 0.
        mPhoneState = phoneState.getServiceState();
        return this;
    }

    public DataNetworkState setLatencyReading(LatencyReading latencyReading) {
        // Copies the value and the output into the instance created in the constructor instead of
        // keeping the caller's object, so later changes to the argument do not reach this
        // snapshot. A null argument throws here.
        mLatencyReading.copy(latencyReading);
        return this;
    }
    //endregion

    //region Getters

    public int getTimeStamp() {
        return mTimeStamp;
    }

    public boolean isAirplaneOn() {
        return mIsAirplaneOn;
    }

    public boolean isMobileDataEnabled() {
        return mIsMobileDataEnabled;
    }

    public boolean isRoamingDataEnabled() {
        return mIsRoamingDataEnabled;
    }

    public boolean isCellRegistered() {
        return mIsCellRegistered;
    }

    /**
     * Integer.MAX_VALUE means no strength was read.
     */
    public int getRegisteredCellSignalStrength() {
        return mRegisteredCellSignalStrength;
    }

    public String getNetworkOperatorName() {
        return mNetworkOperatorName;
    }

    public int getPrimaryCellNetworkType() {
        return mPrimaryCellNetworkType;
    }

    public int getSimState() {
        return mSimState;
    }

    public String getNetworkDetailedState() {
        return mNetworkDetailedState;
    }

    public String getNetworkExtraInfo() {
        return mNetworkExtraInfo;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public boolean isMobileType() {
        return mIsMobileType;
    }

    public boolean isWifiType() {
        return mIsWifiType;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public boolean isRoaming() {
        return mIsRoaming;
    }

    public int getPhoneState() {
        return mPhoneState;
    }

    public LatencyReading getLatencyReading() {
        // Returns the held instance itself, and callers can change its public fields.
        return mLatencyReading;
    }

    public Location getLocation() {
        return mLocation;
    }
    //endregion

    /**
     * Simple data class for storing measured latency value with process output.
     */
    public static class LatencyReading {

        /**
         * isError compares against this value exactly, so a new reading counts as an error until
         * measuredLatency is set to something else.
         */
        private static final float ERROR_VALUE = -1f;

        /**
         * filled with {@link #ERROR_VALUE} if some exceptional state occurs
         */
        public float measuredLatency = ERROR_VALUE;

        /**
         * process output lines
         */
        public String processOutput = "";

        public LatencyReading() {
        }

        public boolean isError() {
            return measuredLatency == ERROR_VALUE;
        }

        private void copy(LatencyReading latencyReading) {
            // Private, yet reachable from DataNetworkState, because a nested class shares private
            // access with its enclosing class.
            this.measuredLatency = latencyReading.measuredLatency;
            this.processOutput = latencyReading.processOutput;
        }
    }

}
