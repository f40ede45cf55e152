package com.brilabex.aura.map;

import android.content.Context;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.quickmenu.items.reporting.ReportingItem;

/**
 * The engine's map view: zoom, rotation, vehicle lock, view modes, pins and map queries.
 */
public class MapControlsManager {

    public enum EProfileType {
        EProfileBrowse
    }

    private static native boolean IsPedestrian();

    public static boolean nativeIsPedestrian() {
        return new ObjectHandler<Boolean>(() -> IsPedestrian()).execute().get(false);
    }

    private static native boolean IsCar();

    public static boolean nativeIsCar() {
        return new ObjectHandler<Boolean>(() -> IsCar()).execute().get(false);
    }

    private static native String GetNewestTypeAndVersion();

    public static String nativeGetNewestTypeAndVersion() {
        return new ObjectHandler<String>(() -> GetNewestTypeAndVersion()).execute().get(null);
    }

    private static native int GetVehicleLockedState();

    /**
     * 0 unlocked, 1 locked, 2 locked with auto-rotation.
     */
    public static int nativeGetVehicleLockedState() {
        return new ObjectHandler<Integer>(() -> GetVehicleLockedState()).execute().get(0);
    }

    private static native void SetNaviType(int naviType);

    public static void nativeSetNaviTypeAsync(final int naviType) {
        ObjectHandler.post(() -> SetNaviType(naviType));
    }

    private static native void SetMapView3D();

    /**
     * Navigation shows the map in 3D.
     */
    public static void setNavi3DMode(Context context) {
        ObjectHandler.post(() -> SetMapView3D());
    }

    private static native void SetAugmentedReality(boolean enable);

    public static void nativeSetAugmentedRealityAsync(final boolean enable) {
        ObjectHandler.post(() -> SetAugmentedReality(enable));
    }

    private static native boolean IsAugmentedRealityEnabled();

    public static boolean nativeIsAugmentedRealityEnabled() {
        return new ObjectHandler<Boolean>(() -> IsAugmentedRealityEnabled()).execute().get(false);
    }

    public static void nativeIsAugmentedRealityEnabledAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsAugmentedRealityEnabled()).execute(resultListener);
    }

    private static native void SetWantedPosition(long position);

    public static void nativeSetWantedPositionAsync(final LongPosition position) {
        ObjectHandler.post(() -> SetWantedPosition(position.toNativeLong()));
    }

    private static native void SetMapView2D(boolean rotate);

    public static void nativeSetMapView2DAsync() {
        nativeSetMapView2DAsync(false);
    }

    public static void nativeSetMapView2DAsync(final boolean rotate) {
        ObjectHandler.post(() -> SetMapView2D(rotate));
    }

    private static native void SetMapProfile(int profileType);

    public static void nativeSetMapProfile(final EProfileType profileType) {
        ObjectHandler.post(() -> SetMapProfile(profileType.ordinal()));
    }

    private static native float GetViewDistance();

    public static float nativeGetViewDistance() {
        return new ObjectHandler<Float>(() -> GetViewDistance()).execute().get(0.0F);
    }

    private static native void SetZoomDistance(float distance);

    public static void nativeSetZoomDistanceAsync(final float distance) {
        ObjectHandler.post(() -> SetZoomDistance(distance));
    }

    private static native void SetViewDistance(float distance);

    public static void nativeSetViewDistanceAsync(final float distance) {
        ObjectHandler.post(() -> SetViewDistance(distance));
    }

    private static native void ZoomIn();

    public static void nativeZoomInAsync() {
        ObjectHandler.post(() -> ZoomIn());
    }

    private static native void ZoomOut();

    public static void nativeZoomOutAsync() {
        ObjectHandler.post(() -> ZoomOut());
    }

    private static native void ZoomStop();

    /**
     * Waits until the zoom has stopped, so the view distance read next is final.
     */
    public static void nativeZoomStop() {
        ObjectHandler.postAndWait(() -> ZoomStop());
    }

    private static native void LockVehicle(boolean autoRotate);

    public static void nativeLockVehicleAsync() {
        ObjectHandler.post(() -> LockVehicle(false));
    }

    public static void nativeLockVehicleAutoRotateAsync() {
        ObjectHandler.post(() -> LockVehicle(true));
    }

    private static native void UnlockVehicle();

    public static void nativeUnlockVehicleAsync() {
        ObjectHandler.post(() -> UnlockVehicle());
    }

    private static native String GetActualPositionCountryIso();

    public static String nativeGetActualPositionCountryIso() {
        return new ObjectHandler<String>(() -> GetActualPositionCountryIso()).execute().get(null);
    }

    private static native void ReportIncident(int type, long position, boolean isVehicleDriving, int accuracy);

    /**
     * Reports an incident of the type at the position (accuracy in metres) to the traffic
     * service.
     */
    public static void nativeReportIncidentAsync(final ReportingItem.IncidentItemType type, final LongPosition position,
                                                 final boolean isVehicleDriving, final int accuracy) {
        ObjectHandler.post(() -> ReportIncident(type.getValue(), position.toNativeLong(), isVehicleDriving, accuracy));
    }

    private static native void RemoveCustomStart();

    public static void nativeRemoveCustomStart() {
        ObjectHandler.post(() -> RemoveCustomStart());
    }

    private static native long GetPointsDistance(long position);

    /**
     * Metres from the current position to the given one, -1 when there is no current position.
     */
    public static long nativeGetPointsDistance(final LongPosition position) {
        return new ObjectHandler<Long>(() -> GetPointsDistance(position.toNativeLong())).execute().get(-1L);
    }

    private static native void SetViewRotation(float rotation);

    public static void nativeSetViewRotationAsync(final float rotation) {
        ObjectHandler.post(() -> SetViewRotation(rotation));
    }

    private static native void SetWantedRotation(float rotation);

    public static void nativeSetWantedRotationAsync(final float rotation) {
        ObjectHandler.post(() -> SetWantedRotation(rotation));
    }

    private static native float GetViewRotation();

    public static void nativeGetViewRotationAsync(ObjectHandler.ResultListener<Float> resultListener) {
        new ObjectHandler<Float>(() -> GetViewRotation()).execute(resultListener);
    }

    private static native void ShowCategoryPin(long position, int navSelType, long data, int categoryId, int color, int selType);

    public static void nativeShowCategoryPinAsync(final MapSelection mapSel, final int categoryId, final int color, final int selType) {
        ObjectHandler.post(() -> ShowCategoryPin(mapSel.getPosition().toNativeLong(), mapSel.getNavSelType(),
                mapSel.getData(), categoryId, color, selType));
    }

    private static native void ShowPin(long position, int navSelType, long data);

    private static native void HidePin();

    /**
     * A null selection takes the pin off the map.
     */
    public static void nativeShowPinAsync(final MapSelection mapSel) {
        ObjectHandler.post(() -> {
            if (mapSel == null) {
                HidePin();
            } else {
                ShowPin(mapSel.getPosition().toNativeLong(), mapSel.getNavSelType(), mapSel.getData());
            }
        });
    }

    private static native boolean IsRouteSelectionMapClickEnabled();

    public static boolean nativeIsRouteSelectionMapClickEnabled() {
        return new ObjectHandler<Boolean>(() -> IsRouteSelectionMapClickEnabled()).execute().get(false);
    }

    private static native long GetSearchPosition();

    /**
     * The position searches are centred on; null when the engine has none.
     */
    public static void nativeGetSearchPositionAsync(ObjectHandler.ResultListener<LongPosition> resultListener) {
        new ObjectHandler<LongPosition>(() -> {
            LongPosition position = new LongPosition(GetSearchPosition());
            return position.isValid() ? position : null;
        }).execute(resultListener);
    }
}
