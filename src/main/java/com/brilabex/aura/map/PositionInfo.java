package com.brilabex.aura.map;

import android.content.Context;
import android.text.TextUtils;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ListItem;

/**
 * The engine's knowledge of where the vehicle is: position, speed, accuracy, and the map view's
 * drawing state.
 */
public class PositionInfo {

    private static native double GetCurrentVehicleSpeed();

    /**
     * km/h.
     */
    public static double nativeGetCurrentVehicleSpeed() {
        return new ObjectHandler<Double>(() -> GetCurrentVehicleSpeed()).execute().get(0.0);
    }

    public static void nativeGetCurrentVehicleSpeedAsync(ObjectHandler.ResultListener<Double> resultListener) {
        new ObjectHandler<Double>(() -> GetCurrentVehicleSpeed()).execute(resultListener);
    }

    private static native String GetCountryNameByIso(String iso);

    public static String nativeGetCountryNameByIso(final String iso) {
        return new ObjectHandler<String>(() -> GetCountryNameByIso(iso)).execute().get(iso);
    }

    private static native boolean HasNavSel(long position);

    /**
     * Whether the maps can navigate to the position.
     */
    public static void nativeHasNavSelAsync(final LongPosition position, ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> HasNavSel(position.toNativeLong())).execute(resultListener);
    }

    private static native void EnableMapView();

    public static void nativeEnableMapViewAsync() {
        ObjectHandler.post(() -> EnableMapView());
    }

    private static native void DisableMapView();

    public static void nativeDisableMapViewAsync() {
        ObjectHandler.post(() -> DisableMapView());
    }

    private static native String GetPositionString(long position);

    /**
     * The address at the position, or its coordinates when the maps know none.
     */
    public static String nativeGetPositionString(Context context, final LongPosition position) {
        String text = new ObjectHandler<String>(() -> GetPositionString(position.toNativeLong())).execute().get(null);
        return TextUtils.isEmpty(text) ? ResourceManager.nativeFormatPosition(position.getX(), position.getY()) : text;
    }

    private static native boolean HasLastValidPosition();

    public static boolean nativeHasLastValidPosition() {
        return new ObjectHandler<Boolean>(() -> HasLastValidPosition()).execute().get(false);
    }

    public static void nativeHasLastValidPositionAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> HasLastValidPosition()).execute(resultListener);
    }

    private static native long GetLastValidPosition();

    public static LongPosition nativeGetLastValidPosition() {
        return new LongPosition(new ObjectHandler<Long>(() -> GetLastValidPosition()).execute().get(LongPosition.InvalidNativeLong));
    }

    private static native long GetVehiclePosition(boolean lastValid);

    public static LongPosition nativeGetVehiclePosition(final boolean lastValid) {
        return new LongPosition(new ObjectHandler<Long>(() -> GetVehiclePosition(lastValid)).execute().get(LongPosition.InvalidNativeLong));
    }

    private static native boolean IsVehicleDriving();

    public static boolean nativeIsVehicleDriving() {
        return new ObjectHandler<Boolean>(() -> IsVehicleDriving()).execute().get(false);
    }

    private static native double GetAccuracy();

    /**
     * Metres.
     */
    public static double nativeGetAccuracy() {
        return new ObjectHandler<Double>(() -> GetAccuracy()).execute().get(0.0);
    }

    private static native boolean IsUsaCountry(String iso);

    public static boolean nativeIsUsaCountry(final String iso) {
        return new ObjectHandler<Boolean>(() -> IsUsaCountry(iso)).execute().get(false);
    }

    private static native boolean IsVehicleSpeeding();

    public static boolean nativeIsVehicleSpeeding() {
        return new ObjectHandler<Boolean>(() -> IsVehicleSpeeding()).execute().get(false);
    }

    public static void nativeIsVehicleSpeedingAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsVehicleSpeeding()).execute(resultListener);
    }

    private static native ListItem[] GetActualPositionSearchEntries();

    /**
     * The address search entries (country, city, street, ...) of the vehicle's position; empty
     * when the maps know none.
     */
    public static ListItem[] nativeGetActualPositionSearchEntries() {
        return new ObjectHandler<ListItem[]>(() -> GetActualPositionSearchEntries()).execute().get(new ListItem[0]);
    }

    private static native ListItem[] GetPositionSearchEntries(long position, int navSelType, long data);

    /**
     * The address search entries of a map selection, in search step order.
     */
    public static ListItem[] nativeGetPositionSearchEntries(final MapSelection mapSel) {
        return new ObjectHandler<ListItem[]>(() -> GetPositionSearchEntries(mapSel.getPosition().toNativeLong(),
                mapSel.getNavSelType(), mapSel.getData())).execute().get(new ListItem[0]);
    }
}
