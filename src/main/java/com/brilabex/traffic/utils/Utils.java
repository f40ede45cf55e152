package com.brilabex.traffic.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.index.strtree.STRtree;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the SDK's collectors, senders and services.
 */
public final class Utils {

    private static final String TAG = "TrafficUtils";

    private Utils() {
    }

    public static final class Api {

        private Api() {
        }

        /**
         * Single location updates (API 9) are the newest call the SDK makes without a version
         * check.
         */
        public static boolean isSatisfied() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        }
    }

    public static final class Permissions {

        private Permissions() {
        }

        public static boolean isPermissionGranted(Context context, String permission) {
            return context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static final class Conversion {

        /** No network, or an unknown one */
        public static final int NETWORK_TYPE_NONE = 0;
        public static final int NETWORK_TYPE_WIFI = 1;
        public static final int NETWORK_TYPE_MOBILE = 2;
        public static final int NETWORK_TYPE_OTHER = 3;

        private Conversion() {
        }

        /**
         * Seconds since the Unix epoch, as sent and cached by the SDK.
         */
        public static int unixTimeInMillisToBrilabexTimeInSeconds(long unixTimeInMillis) {
            return (int) TimeUnit.MILLISECONDS.toSeconds(unixTimeInMillis);
        }

        /**
         * Maps a {@link ConnectivityManager} network type to the type sent with the data.
         */
        @SuppressWarnings("deprecation")
        public static int networkType(int connectivityType) {
            switch (connectivityType) {
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return NETWORK_TYPE_MOBILE;
                default:
                    return connectivityType >= 0 ? NETWORK_TYPE_OTHER : NETWORK_TYPE_NONE;
            }
        }
    }

    public static final class Network {

        /** Cell types of the cell info arrays (key 12) */
        public static final int CELL_TYPE_UNKNOWN = 0;
        public static final int CELL_TYPE_GSM = 1;
        public static final int CELL_TYPE_WCDMA = 2;
        public static final int CELL_TYPE_LTE = 3;

        private static final int GENERATION_UNKNOWN = 0;
        private static final int GENERATION_2G = 2;
        private static final int GENERATION_3G = 3;
        private static final int GENERATION_4G = 4;
        private static final int GENERATION_5G = 5;

        /** Highest plausible throughput in kbit/s, by generation: none, -, 2G, 3G, 4G, 5G */
        private static final float[] MAX_THROUGHPUT_DOWN = {0, 0, 500, 42_000, 600_000, 2_000_000};
        private static final float[] MAX_THROUGHPUT_UP = {0, 0, 250, 11_500, 100_000, 500_000};

        private Network() {
        }

        public static boolean isMobileDataActive(ConnectivityManager connectivityManager) {
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected()
                    && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        /**
         * Maps a {@link TelephonyManager} network type to a cell type (1 GSM, 2 WCDMA, 3 LTE).
         */
        public static int getCellType(int networkType) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return CELL_TYPE_GSM;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return CELL_TYPE_WCDMA;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return CELL_TYPE_LTE;
                default:
                    return CELL_TYPE_UNKNOWN;
            }
        }

        /**
         * Returns the upload throughput (kbit/s) if it is possible on the network type, else 0.
         */
        public static float getValidatedThroughputUp(int networkType, float throughput) {
            return validate(throughput, MAX_THROUGHPUT_UP[getGeneration(networkType)]);
        }

        /**
         * Returns the download throughput (kbit/s) if it is possible on the network type, else 0.
         */
        public static float getValidatedThroughputDown(int networkType, float throughput) {
            return validate(throughput, MAX_THROUGHPUT_DOWN[getGeneration(networkType)]);
        }

        private static float validate(float throughput, float max) {
            return throughput > 0 && throughput <= max ? throughput : 0;
        }

        private static int getGeneration(int networkType) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return GENERATION_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return GENERATION_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return GENERATION_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return GENERATION_5G;
                default:
                    return GENERATION_UNKNOWN;
            }
        }
    }

    public static final class Location {

        private Location() {
        }

        @SuppressWarnings("deprecation")
        public static boolean isMockLocation(android.location.Location location) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && location.isFromMockProvider();
        }

        /**
         * Country code from the loaded geometry; null while it is not loaded or outside all
         * countries.
         */
        public static String getCountryCode(Geometry geometry, android.location.Location location) {
            return geometry != null && location != null
                    ? geometry.getCountryCode(location.getLongitude(), location.getLatitude())
                    : null;
        }

        /**
         * Country code from the platform geocoder; null without a geocoder or an answer. Blocks
         * while the geocoder looks it up.
         */
        @SuppressWarnings("deprecation")
        public static String getCountryCodeUsingGeocoder(Context context,
                                                         android.location.Location location) {
            if (location == null || !Geocoder.isPresent()) {
                return null;
            }
            try {
                final List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0).getCountryCode();
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "Geocoder failed: " + e);
            }
            return null;
        }
    }

    /**
     * Country polygons from the "fcd.dat" asset, for country lookups by position.
     */
    public static final class Geometry {

        private static final String ASSET_NAME = "fcd.dat";

        private final GeometryFactory mGeometryFactory;
        private volatile STRtree mTree;

        public interface OnGeometryReadyListener {
            void onGeometryReady(Geometry geometry);

            void onGeometryFailed();
        }

        private Geometry(int srid) {
            mGeometryFactory = new GeometryFactory(new PrecisionModel(), srid);
        }

        /**
         * Loads the polygons on a background thread; the listener is called on the main thread,
         * or at once if the asset can't be opened.
         */
        public static void obtainAsync(AssetManager assetManager, int srid,
                                       final OnGeometryReadyListener listener) {
            final Geometry instance = new Geometry(srid);
            final InputStream is;
            try {
                is = assetManager.open(ASSET_NAME);
            } catch (IOException e) {
                Log.w(TAG, "can't load geometry data file (" + ASSET_NAME + ") from assets");
                listener.onGeometryFailed();
                return;
            }

            new AsyncTask<InputStream, Void, STRtree>() {
                @Override
                protected STRtree doInBackground(InputStream... streams) {
                    try {
                        return instance.readPolygons(streams[0]);
                    } catch (IOException | RuntimeException e) {
                        Log.w(TAG, "can't read geometry data: " + e);
                        return null;
                    } finally {
                        try {
                            streams[0].close();
                        } catch (IOException e) {
                            Log.w(TAG, "can't close geometry data: " + e);
                        }
                    }
                }

                @Override
                protected void onPostExecute(STRtree tree) {
                    if (tree != null) {
                        instance.mTree = tree;
                        listener.onGeometryReady(instance);
                    } else {
                        listener.onGeometryFailed();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, is);
        }

        /**
         * Layout (little-endian): int data size, int country count, then for each country 3
         * code bytes, an int polygon count, and for each polygon an int coordinate count and
         * that many (longitude, latitude) double pairs forming a closed ring.
         */
        private STRtree readPolygons(InputStream is) throws IOException {
            final ByteBuffer sizeBuffer = ByteBuffer.wrap(readFully(is, 4))
                    .order(ByteOrder.LITTLE_ENDIAN);
            final ByteBuffer data = ByteBuffer.wrap(readFully(is, sizeBuffer.getInt()))
                    .order(ByteOrder.LITTLE_ENDIAN);

            final STRtree tree = new STRtree();
            final int countriesCount = data.getInt();
            for (int i = 0; i < countriesCount; i++) {
                final byte[] codeBytes = new byte[3];
                data.get(codeBytes);
                final String countryCode = new String(codeBytes, "US-ASCII");
                final int polygonsCount = data.getInt();
                for (int j = 0; j < polygonsCount; j++) {
                    final Coordinate[] coordinates = new Coordinate[data.getInt()];
                    for (int k = 0; k < coordinates.length; k++) {
                        final double longitude = data.getDouble();
                        final double latitude = data.getDouble();
                        coordinates[k] = new Coordinate(longitude, latitude);
                    }
                    final Polygon polygon = mGeometryFactory.createPolygon(
                            mGeometryFactory.createLinearRing(coordinates), null);
                    tree.insert(polygon.getEnvelopeInternal(), new CountryPolygon(countryCode, polygon));
                }
            }
            tree.build();
            return tree;
        }

        private static byte[] readFully(InputStream is, int length) throws IOException {
            final byte[] bytes = new byte[length];
            int offset = 0;
            while (offset < length) {
                final int count = is.read(bytes, offset, length - offset);
                if (count < 0) {
                    throw new IOException("Geometry data ends early");
                }
                offset += count;
            }
            return bytes;
        }

        String getCountryCode(double longitude, double latitude) {
            final STRtree tree = mTree;
            if (tree == null) {
                return null;
            }
            final Point point = mGeometryFactory.createPoint(new Coordinate(longitude, latitude));
            for (Object candidate : tree.query(point.getEnvelopeInternal())) {
                final CountryPolygon country = (CountryPolygon) candidate;
                if (country.mPolygon.contains(point)) {
                    return country.mCountryCode;
                }
            }
            return null;
        }

        private static final class CountryPolygon {
            private final String mCountryCode;
            private final Polygon mPolygon;

            private CountryPolygon(String countryCode, Polygon polygon) {
                mCountryCode = countryCode;
                mPolygon = polygon;
            }
        }
    }
}
