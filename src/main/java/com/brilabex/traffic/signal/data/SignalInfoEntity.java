/*
 * Takes a snapshot of the device's telephony state and location when constructed, then lets
 * callers append network state readings, phone state and measurements through chained calls. The
 * constructor reads SIM, subscriber and operator values from the TelephonyManager, works out how
 * old the given location is, and fills a CellsInfo through CellInfoCollectingHelper. The helper
 * turns each platform cell object into SparseIntArray maps using a fixed numeric key scheme. It
 * sorts them into registered cells, which carry an identity map and a signal map, and neighboring
 * cells, which carry one map. Getters hand out the internal lists and maps themselves, so changes
 * made by a caller show up in this entity.
 */
package com.brilabex.traffic.signal.data;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.brilabex.traffic.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Representation of one set of cellular information gathered at a particular
 * point of time.
 * <p>
 * Setters return this instance, so they can be chained.
 */
public class SignalInfoEntity {

    /**
     * Set once in the constructor from the current wall clock, through Utils.Conversion, so it
     * records when the snapshot was built.
     */
    private final int mTimeStamp;
    private final String mSimOperator;
    private final String mSubscriberId;
    private final String mImei;
    private final String mMsisdn;
    private final String mNetworkOperator;
    /**
     * Age of mLocation in whole seconds at construction time, capped at Integer.MAX_VALUE, or 0
     * when no location was given.
     */
    private final int mLocationTimeOffset;
    private final String mCountryCode;
    private final Location mLocation;
    private final CellsInfo mCellsInfo;
    /**
     * Raw value of TelephonyManager.getNetworkType() at construction time, kept as the platform
     * constant.
     */
    private final int mPrimaryNetworkType;
    /**
     * Stays 0 until setPhoneState is called; not final because it is filled after construction.
     */
    private int mPhoneState;
    /**
     * Final and created empty in the constructor, so setDataNetworkStateReading can only add to
     * it, never replace it.
     */
    private final List<DataNetworkState> mNetworkStateList;
    private final List<NetworkMeasurement> mNetworkMeasurements;
    /**
     * Null until setPhoneState is called, so readers of getSignalStrengths must handle null.
     */
    private SparseIntArray mSignalStrengths;

    /**
     * Reads every telephony value once, here, so later calls on the TelephonyManager do not change
     * this snapshot. When hasPhonePermission is false, the identity fields hold the literal "N/A"
     * and the permission-guarded calls are skipped.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public SignalInfoEntity(TelephonyManager telephonyManager, boolean hasPhonePermission, String countryCode, Location location) {
        mTimeStamp = Utils.Conversion.unixTimeInMillisToBrilabexTimeInSeconds(System.currentTimeMillis()); // expressed in seconds instead of milliseconds
        mCountryCode = countryCode;
        // The SIM operator is only queried when the SIM reports READY; any other SIM state stores
        // an empty string instead.
        mSimOperator = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? telephonyManager.getSimOperator() : "";
        if(hasPhonePermission) {
            mSubscriberId = telephonyManager.getSubscriberId();
            mImei = telephonyManager.getDeviceId();
            mMsisdn = telephonyManager.getLine1Number();
        } else {
            mSubscriberId = "N/A";
            mMsisdn = "N/A";
            mImei = "N/A";
        }

        mNetworkOperator = telephonyManager.getNetworkOperator();
        mPrimaryNetworkType = telephonyManager.getNetworkType();
        mLocation = location;

        // The two branches measure age on different clocks: elapsed realtime nanoseconds on
        // JELLY_BEAN_MR1 and later, wall-clock milliseconds before that. For example, now
        // 10,000,000,000 ns and fix 7,500,000,000 ns give 2,500,000,000 ns, which toSeconds
        // truncates to 2.
        if (location != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Math.min caps the long before the int cast, so a very old fix gives
                // Integer.MAX_VALUE instead of a wrapped value.
                mLocationTimeOffset = (int) Math.min(Integer.MAX_VALUE, TimeUnit.NANOSECONDS.toSeconds(SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()));
            } else {
                mLocationTimeOffset = (int) Math.min(Integer.MAX_VALUE, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - location.getTime()));
            }
        } else {
            mLocationTimeOffset = 0;
        }


        // Cell data is collected during construction through the verbose helper, so the cell lists
        // are already filled when the constructor returns.
        mCellsInfo = CellsInfo.obtainFrom(telephonyManager);

        // initialize them, will be set via setter later
        mNetworkStateList = new ArrayList<>();
        mNetworkMeasurements = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, despite the name; calling it twice with the same list stores
     * each entry twice. A null argument throws NullPointerException from addAll.
     */
    public SignalInfoEntity setDataNetworkStateReading(List<DataNetworkState> networkStateList) {
        mNetworkStateList.addAll(networkStateList);
        return this;
    }

    /**
     * Copies the service state and keeps the signal strength map itself, not a copy, so later
     * changes to that map show up here. A null phoneState throws NullPointerException.
     */
    public SignalInfoEntity setPhoneState(PhoneState phoneState) {
        mPhoneState = phoneState.getServiceState();
        mSignalStrengths = phoneState.getSignalStrengths();
        return this;
    }

    /**
     * Appends to the existing measurement list, so repeated calls add up instead of replacing
     * earlier entries.
     */
    public SignalInfoEntity applyNetworkMeasurement(List<NetworkMeasurement> networkMeasurements) {
        mNetworkMeasurements.addAll(networkMeasurements);
        return this;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public int getTimeStamp() {
        return mTimeStamp;
    }

    public String getSimOperator() {
        return mSimOperator;
    }

    public String getSubscriberId() {
        return mSubscriberId;
    }

    public String getImei() {
        return mImei;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public String getNetworkOperator() {
        return mNetworkOperator;
    }

    public int getPrimaryNetworkType() {
        return mPrimaryNetworkType;
    }

    public CellsInfo getCellsInfo() {
        return mCellsInfo;
    }

    public SparseIntArray getSignalStrengths() {
        return mSignalStrengths;
    }

    public int getPhoneState() {
        return mPhoneState;
    }

    public Location getLocation() {
        return mLocation;
    }

    public int getLocationTimeOffset() {
        return mLocationTimeOffset;
    }

    /**
     * Returns the internal list itself, so a caller that adds or removes items changes this
     * entity's data.
     */
    public List<NetworkMeasurement> getNetworkMeasurements() {
        return mNetworkMeasurements;
    }

    public List<DataNetworkState> getNetworkStateList() {
        return mNetworkStateList;
    }

    /**
     * Class holding information about cells. Can hold information about registered and
     * neighboring cells.
     */
    public static class CellsInfo {

        /**
         * Filled only by CellInfoCollectingHelper through direct field access; the getter exposes
         * the same mutable list.
         */
        private final List<NeighboringCell> mNeighboringCellInfo = new ArrayList<>();
        private final List<RegisteredCell> mRegisteredCellsInfo = new ArrayList<>();

        /**
         * The only way to build a CellsInfo: it creates an empty instance and lets the verbose
         * collector fill both lists.
         */
        private static CellsInfo obtainFrom(TelephonyManager telephonyManager) {
            final CellsInfo cellsInfo = new CellsInfo();
            CellInfoCollectingHelper.getAllCellInfoVerbose(telephonyManager, cellsInfo);
            return cellsInfo;
        }

        /**
         * Private constructor, do not create instances of this CellsInfo
         * otherwise than through obtainFrom factory method
         */
        private CellsInfo() {
        }

        public List<RegisteredCell> getRegisteredCellsInfo() {
            return mRegisteredCellsInfo;
        }

        public List<NeighboringCell> getNeighboringCellsInfo() {
            return mNeighboringCellInfo;
        }

        /**
         * Wraps one identity map whose keys follow the scheme in CellInfoCollectingHelper; key 12
         * always holds the network kind, 1, 2 or 3, in maps built by the collector.
         */
        public static abstract class Cell {

            private final SparseIntArray mCellInfo;

            Cell(SparseIntArray cellInfo) {
                mCellInfo = cellInfo;
            }

            public SparseIntArray getData() {
                return mCellInfo;
            }
        }

        public static class NeighboringCell extends Cell {

            private NeighboringCell(SparseIntArray cellInfo) {
                super(cellInfo);
            }
        }

        /**
         * Adds a second map holding signal values under keys 8, 9 and 10, also tagged with key 12
         * so it can be read on its own.
         */
        public static class RegisteredCell extends Cell {

            private final SparseIntArray mCellSignalInfo;

            private RegisteredCell(SparseIntArray cellInfo, SparseIntArray cellSignalInfo) {
                super(cellInfo);
                mCellSignalInfo = cellSignalInfo;
            }

            public SparseIntArray getSignalData() {
                return mCellSignalInfo;
            }
        }
    }

    /**
     * Helper class collecting information about cells.
     * Uses API level bound code, falling back to deprecated methods on old API levels.
     * <p>
     * Keys: 0 cell id, 1 LAC, 2 MCC, 3 MNC, 4 PSC, 5 CI, 6 PCI, 7 TAC,
     * 8 ASU level, 9 dBm, 10 level, 11 EARFCN, 12 network type
     * (1 GSM, 2 WCDMA, 3 LTE).
     */
    @SuppressWarnings("deprecation")
    private static class CellInfoCollectingHelper {

        /**
         * Non-verbose collection that splits cells by isRegistered(): registered cells get a
         * separate signal map, while unregistered ones get only their dBm under key 9 inside the
         * identity map. Before JELLY_BEAN_MR1, it falls back to the neighboring-cell list only.
         */
        private static void getAllCellInfo(final TelephonyManager telephonyManager, final CellsInfo out) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> allCellsInfo = checkNull(telephonyManager.getAllCellInfo());
                for(CellInfo cell : allCellsInfo) {
                    if(cell instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cell;
                        CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        SparseIntArray ciData = new SparseIntArray();
                        ciData.put(12, 1);
                        ciData.put(0, cellIdentityGsm.getCid());
                        ciData.put(1, cellIdentityGsm.getLac());
                        ciData.put(2, cellIdentityGsm.getMcc());
                        ciData.put(3, cellIdentityGsm.getMnc());
                        // Only the serving cell reports full ASU, dBm and level values; other
                        // cells keep just dBm, merged into the identity map.
                        if(cellInfoGsm.isRegistered()) {
                            CellSignalStrengthGsm strengthGsm = cellInfoGsm.getCellSignalStrength();
                            SparseIntArray cssData = new SparseIntArray();
                            cssData.put(12, 1);
                            cssData.put(8, strengthGsm.getAsuLevel());
                            cssData.put(9, strengthGsm.getDbm());
                            cssData.put(10, strengthGsm.getLevel());
                            out.mRegisteredCellsInfo.add(new CellsInfo.RegisteredCell(ciData, cssData));
                        } else {
                            // Neighbor entries put dBm in the identity map because NeighboringCell
                            // has no signal map.
                            ciData.put(9, cellInfoGsm.getCellSignalStrength().getDbm());
                            out.mNeighboringCellInfo.add(new CellsInfo.NeighboringCell(ciData));
                        }
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cell instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cell;
                        CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                        SparseIntArray ciData = new SparseIntArray();
                        ciData.put(12, 2);
                        ciData.put(0, cellIdentityWcdma.getCid());
                        ciData.put(1, cellIdentityWcdma.getLac());
                        ciData.put(2, cellIdentityWcdma.getMcc());
                        ciData.put(3, cellIdentityWcdma.getMnc());
                        ciData.put(4, cellIdentityWcdma.getPsc());
                        if(cellInfoWcdma.isRegistered()) {
                            CellSignalStrengthWcdma strengthGsm = cellInfoWcdma.getCellSignalStrength();
                            SparseIntArray cssData = new SparseIntArray();
                            cssData.put(12, 2);
                            cssData.put(8, strengthGsm.getAsuLevel());
                            cssData.put(9, strengthGsm.getDbm());
                            cssData.put(10, strengthGsm.getLevel());
                            out.mRegisteredCellsInfo.add(new CellsInfo.RegisteredCell(ciData, cssData));
                        } else {
                            ciData.put(9, cellInfoWcdma.getCellSignalStrength().getDbm());
                            out.mNeighboringCellInfo.add(new CellsInfo.NeighboringCell(ciData));
                        }
                    } else if(cell instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) cell;
                        CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                        SparseIntArray ciData = new SparseIntArray();
                        ciData.put(12, 3);
                        ciData.put(5, cellIdentityLte.getCi());
                        ciData.put(2, cellIdentityLte.getMcc());
                        ciData.put(3, cellIdentityLte.getMnc());
                        ciData.put(6, cellIdentityLte.getPci());
                        ciData.put(7, cellIdentityLte.getTac());
                        // EARFCN is only available from Android N, so on older devices key 11 is
                        // absent, and SparseIntArray.get(11) then returns its default of 0.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ciData.put(11, cellIdentityLte.getEarfcn());
                        }
                        if(cellInfoLte.isRegistered()) {
                            CellSignalStrengthLte strengthGsm = cellInfoLte.getCellSignalStrength();
                            SparseIntArray cssData = new SparseIntArray();
                            cssData.put(12, 3);
                            cssData.put(8, strengthGsm.getAsuLevel());
                            cssData.put(9, strengthGsm.getDbm());
                            cssData.put(10, strengthGsm.getLevel());
                            out.mRegisteredCellsInfo.add(new CellsInfo.RegisteredCell(ciData, cssData));
                        } else {
                            ciData.put(9, cellInfoLte.getCellSignalStrength().getDbm());
                            out.mNeighboringCellInfo.add(new CellsInfo.NeighboringCell(ciData));
                        }
                    }
                }
            } else {
                // using deprecated method
                List<NeighboringCellInfo> neighboringCellInfoList = checkNull(telephonyManager.getNeighboringCellInfo());
                // Only the network kinds 1 and 2 returned by Utils.Network.getCellType get
                // identity keys; any other value leaves the map with just keys 12 and 9.
                for (NeighboringCellInfo neighboringCellInfo : neighboringCellInfoList) {
                    final SparseIntArray ciData = new SparseIntArray();
                    // Converts the platform network type into this class's 1/2/3 network-kind
                    // value through Utils, so neighbors use the same key-12 values as modern cell
                    // info.
                    final int networkType = Utils.Network.getCellType(neighboringCellInfo.getNetworkType());
                    ciData.put(12, networkType);
                    if (networkType == 1) {
                        ciData.put(0, neighboringCellInfo.getCid());
                        ciData.put(1, neighboringCellInfo.getLac());
                    } else if (networkType == 2) {
                        ciData.put(4, neighboringCellInfo.getPsc());
                    }
                    // Key 9 here holds whatever getRssi() returns for the neighbor, stored
                    // unchanged.
                    ciData.put(9, neighboringCellInfo.getRssi());
                    out.mNeighboringCellInfo.add(new CellsInfo.NeighboringCell(ciData));
                }
            }
        }


        /**
         * Unlike getAllCellInfo, this adds every matched cell to the registered list whatever
         * isRegistered() reports, so each gets a full signal map. It then always also reads the
         * deprecated neighboring-cell list, on every API level, so both sources can add entries to
         * the same CellsInfo.
         */
        private static void getAllCellInfoVerbose(final TelephonyManager telephonyManager, final CellsInfo out) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                List<CellInfo> cellInfoList = checkNull(telephonyManager.getAllCellInfo());
                // A null list from getAllCellInfo becomes empty through checkNull, so this loop
                // simply runs zero times.
                for (CellInfo cellInfo : cellInfoList) {
                    if (cellInfo instanceof CellInfoGsm) {
                        final CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        final CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        final SparseIntArray ciData = new SparseIntArray();
                        ciData.put(12, 1);
                        ciData.put(0, cellIdentityGsm.getCid());
                        ciData.put(1, cellIdentityGsm.getLac());
                        ciData.put(2, cellIdentityGsm.getMcc());
                        ciData.put(3, cellIdentityGsm.getMnc());

                        final CellSignalStrengthGsm strengthGsm = cellInfoGsm.getCellSignalStrength();
                        final SparseIntArray cssData = new SparseIntArray();
                        cssData.put(12, 1);
                        cssData.put(8, strengthGsm.getAsuLevel());
                        cssData.put(9, strengthGsm.getDbm());
                        cssData.put(10, strengthGsm.getLevel());

                        out.mRegisteredCellsInfo.add(new CellsInfo.RegisteredCell(ciData, cssData));

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
                        final CellInfoWcdma cellInfoGsm = (CellInfoWcdma) cellInfo;
                        final CellIdentityWcdma cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        final SparseIntArray ciData = new SparseIntArray();
                        ciData.put(12, 2);
                        ciData.put(0, cellIdentityGsm.getCid());
                        ciData.put(1, cellIdentityGsm.getLac());
                        ciData.put(2, cellIdentityGsm.getMcc());
                        ciData.put(3, cellIdentityGsm.getMnc());
                        ciData.put(4, cellIdentityGsm.getPsc());

                        final CellSignalStrengthWcdma strengthGsm = cellInfoGsm.getCellSignalStrength();
                        final SparseIntArray cssData = new SparseIntArray();
                        cssData.put(12, 2);
                        cssData.put(8, strengthGsm.getAsuLevel());
                        cssData.put(9, strengthGsm.getDbm());
                        cssData.put(10, strengthGsm.getLevel());

                        out.mRegisteredCellsInfo.add(new CellsInfo.RegisteredCell(ciData, cssData));

                    } else if (cellInfo instanceof CellInfoLte) {
                        final CellInfoLte cellInfoGsm = (CellInfoLte) cellInfo;
                        final CellIdentityLte cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        final SparseIntArray ciData = new SparseIntArray();
                        ciData.put(12, 3);
                        ciData.put(5, cellIdentityGsm.getCi());
                        ciData.put(2, cellIdentityGsm.getMcc());
                        ciData.put(3, cellIdentityGsm.getMnc());
                        ciData.put(6, cellIdentityGsm.getPci());
                        ciData.put(7, cellIdentityGsm.getTac());
                        // Same Android N guard as in the non-verbose path, so key 11 exists only
                        // on N and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ciData.put(11, cellIdentityGsm.getEarfcn());
                        }

                        final CellSignalStrengthLte strengthGsm = cellInfoGsm.getCellSignalStrength();
                        final SparseIntArray cssData = new SparseIntArray();
                        cssData.put(12, 3);
                        cssData.put(8, strengthGsm.getAsuLevel());
                        cssData.put(9, strengthGsm.getDbm());
                        cssData.put(10, strengthGsm.getLevel());

                        out.mRegisteredCellsInfo.add(new CellsInfo.RegisteredCell(ciData, cssData));
                    }
                }
            }
            // use deprecated method which should have access to neighboring cells data
            List<NeighboringCellInfo> neighboringCellInfoList = checkNull(telephonyManager.getNeighboringCellInfo());
            // Runs after the modern cell loop, so neighbor entries are appended after any
            // registered cells already added. The loop body matches the fallback branch of
            // getAllCellInfo.
            for (NeighboringCellInfo neighboringCellInfo : neighboringCellInfoList) {
                final SparseIntArray ciData = new SparseIntArray();
                final int networkType = Utils.Network.getCellType(neighboringCellInfo.getNetworkType());
                ciData.put(12, networkType);
                if (networkType == 1) {
                    ciData.put(0, neighboringCellInfo.getCid());
                    ciData.put(1, neighboringCellInfo.getLac());
                } else if (networkType == 2) {
                    ciData.put(4, neighboringCellInfo.getPsc());
                }

                ciData.put(9, neighboringCellInfo.getRssi());
                out.mNeighboringCellInfo.add(new CellsInfo.NeighboringCell(ciData));
            }
        }

        /**
         * Replaces a null platform list with an immutable empty list so callers can iterate
         * without a null check; a non-null list is returned unchanged.
         */
        private static <T> List<T> checkNull(List<T> list) {
            return list == null ? Collections.<T>emptyList() : list;
        }

    }
}
