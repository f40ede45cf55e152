package standin.engine;

import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.route.RouteManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for MapControlsManager: a map view with no map data, in the mode of the route
 * the engine was last asked to compute (car until one is asked). It keeps the zoom distance,
 * rotation, vehicle lock and augmented-reality mode it is given.
 */
@Implements(MapControlsManager.class)
public class ShadowMapControlsManager {

    private static volatile float sViewDistance;
    private static volatile float sRotation;
    private static volatile boolean sAugmentedReality;
    private static volatile int sVehicleLockedState;
    static volatile int sComputeMode = RouteManager.RouteComputeMode.MODE_CAR.getValue();

    static void reset() {
        sComputeMode = RouteManager.RouteComputeMode.MODE_CAR.getValue();
        sViewDistance = 0f;
        sRotation = 0f;
        sAugmentedReality = false;
        sVehicleLockedState = 0;
    }

    @Implementation
    protected static boolean IsPedestrian() {
        return sComputeMode == RouteManager.RouteComputeMode.MODE_PEDESTRIAN.getValue();
    }

    @Implementation
    protected static boolean IsCar() {
        return sComputeMode == RouteManager.RouteComputeMode.MODE_CAR.getValue();
    }

    @Implementation
    protected static String GetNewestTypeAndVersion() {
        return null;
    }

    @Implementation
    protected static int GetVehicleLockedState() {
        return sVehicleLockedState;
    }

    @Implementation
    protected static void SetNaviType(int naviType) {
    }

    @Implementation
    protected static void SetMapView3D() {
    }

    @Implementation
    protected static void SetAugmentedReality(boolean enable) {
        sAugmentedReality = enable;
    }

    @Implementation
    protected static boolean IsAugmentedRealityEnabled() {
        return sAugmentedReality;
    }

    @Implementation
    protected static void SetWantedPosition(long position) {
    }

    @Implementation
    protected static void SetMapView2D(boolean rotate) {
    }

    @Implementation
    protected static void SetMapProfile(int profileType) {
    }

    @Implementation
    protected static float GetViewDistance() {
        return sViewDistance;
    }

    @Implementation
    protected static void SetZoomDistance(float distance) {
        sViewDistance = distance;
    }

    @Implementation
    protected static void SetViewDistance(float distance) {
        sViewDistance = distance;
    }

    @Implementation
    protected static void ZoomIn() {
    }

    @Implementation
    protected static void ZoomOut() {
    }

    @Implementation
    protected static void ZoomStop() {
    }

    @Implementation
    protected static void LockVehicle(boolean autoRotate) {
        sVehicleLockedState = autoRotate ? 2 : 1;
    }

    @Implementation
    protected static void UnlockVehicle() {
        sVehicleLockedState = 0;
    }

    @Implementation
    protected static String GetActualPositionCountryIso() {
        return EngineState.sPositionCountry;
    }

    @Implementation
    protected static void ReportIncident(int type, long position, boolean isVehicleDriving, int accuracy) {
        EngineState.sIncidentReports.add(new long[] {type, position, isVehicleDriving ? 1 : 0, accuracy});
    }

    @Implementation
    protected static void RemoveCustomStart() {
    }

    @Implementation
    protected static long GetPointsDistance(long position) {
        return -1L;
    }

    @Implementation
    protected static void SetViewRotation(float rotation) {
        sRotation = rotation;
    }

    @Implementation
    protected static void SetWantedRotation(float rotation) {
        sRotation = rotation;
    }

    @Implementation
    protected static float GetViewRotation() {
        return sRotation;
    }

    @Implementation
    protected static void ShowCategoryPin(long position, int navSelType, long data, int categoryId, int color, int selType) {
    }

    @Implementation
    protected static void ShowPin(long position, int navSelType, long data) {
    }

    @Implementation
    protected static void HidePin() {
    }

    @Implementation
    protected static boolean IsRouteSelectionMapClickEnabled() {
        return false;
    }

    @Implementation
    protected static long GetSearchPosition() {
        return EngineState.sPosition;
    }
}
