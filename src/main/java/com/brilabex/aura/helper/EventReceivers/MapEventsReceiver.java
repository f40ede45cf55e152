package com.brilabex.aura.helper.EventReceivers;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.ColorSchemeChangeListener;
import com.brilabex.aura.helper.interfaces.CompassListener;
import com.brilabex.aura.helper.interfaces.DrivingStartedListener;
import com.brilabex.aura.helper.interfaces.InvokeCommandListener;
import com.brilabex.aura.helper.interfaces.MapUpdateListener;
import com.brilabex.aura.helper.interfaces.MemoListener;
import com.brilabex.aura.helper.interfaces.NavigateStateListener;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.helper.interfaces.SpeedLimitListener;
import com.brilabex.aura.helper.interfaces.TerrainProcessedListener;
import com.brilabex.aura.helper.interfaces.TrafficAddedListener;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.map.data.SpeedInfoItem;
import com.brilabex.aura.route.data.TrafficOverview;
import com.brilabex.aura.settings.data.SettingsManager;

/**
 * Map events of the engine. The engine calls the static on... methods; each hands the event to
 * the listeners registered for it, on the main thread.
 */
public class MapEventsReceiver {

    private static final Listeners<InvokeCommandListener> sInvokeCommandListeners = new Listeners<>();
    private static final Listeners<RouteFinishListener> sRouteFinishListeners = new Listeners<>();
    private static final Listeners<RouteCancelListener> sRouteCancelListeners = new Listeners<>();
    private static final Listeners<ColorSchemeChangeListener> sColorSchemeChangeListeners = new Listeners<>();
    private static final Listeners<TerrainProcessedListener> sTerrainProcessedListeners = new Listeners<>();
    private static final Listeners<DrivingStartedListener> sDrivingStartedListeners = new Listeners<>();
    private static final Listeners<TrafficAddedListener> sTrafficAddedListeners = new Listeners<>();
    private static final Listeners<MapUpdateListener> sMapUpdateListeners = new Listeners<>();
    private static final Listeners<UnlockNaviListener> sUnlockNaviListeners = new Listeners<>();
    private static final Listeners<SpeedLimitListener> sSpeedLimitListeners = new Listeners<>();
    private static final Listeners<CompassListener> sCompassListeners = new Listeners<>();
    private static final Listeners<MemoListener> sMemoListeners = new Listeners<>();
    private static final Listeners<NavigateStateListener> sNavigateStateListeners = new Listeners<>();

    public static void registerInvokeCommandListener(InvokeCommandListener listener) {
        sInvokeCommandListeners.register(listener);
    }

    public static void unregisterInvokeCommandListener(InvokeCommandListener listener) {
        sInvokeCommandListeners.unregister(listener);
    }

    public static void registerRouteFinishListener(RouteFinishListener listener) {
        sRouteFinishListeners.register(listener);
    }

    public static void unregisterRouteFinishListener(RouteFinishListener listener) {
        sRouteFinishListeners.unregister(listener);
    }

    public static void registerRouteCancelListener(RouteCancelListener listener) {
        sRouteCancelListeners.register(listener);
    }

    public static void unregisterRouteCancelListener(RouteCancelListener listener) {
        sRouteCancelListeners.unregister(listener);
    }

    public static void registerColorSchemeChangeListener(ColorSchemeChangeListener listener) {
        sColorSchemeChangeListeners.register(listener);
    }

    public static void unregisterColorSchemeChangeListener(ColorSchemeChangeListener listener) {
        sColorSchemeChangeListeners.unregister(listener);
    }

    public static void registerTerrainProcessedListener(TerrainProcessedListener listener) {
        sTerrainProcessedListeners.register(listener);
    }

    public static void unregisterTerrainProcessedListener(TerrainProcessedListener listener) {
        sTerrainProcessedListeners.unregister(listener);
    }

    public static void registerDrivingStartedListener(DrivingStartedListener listener) {
        sDrivingStartedListeners.register(listener);
    }

    public static void unregisterDrivingStartedListener(DrivingStartedListener listener) {
        sDrivingStartedListeners.unregister(listener);
    }

    public static void registerTrafficAddedListener(TrafficAddedListener listener) {
        sTrafficAddedListeners.register(listener);
    }

    public static void unregisterTrafficAddedListener(TrafficAddedListener listener) {
        sTrafficAddedListeners.unregister(listener);
    }

    public static void registerOnMapUpdateListener(MapUpdateListener listener) {
        sMapUpdateListeners.register(listener);
    }

    public static void unregisterOnMapUpdateListener(MapUpdateListener listener) {
        sMapUpdateListeners.unregister(listener);
    }

    public static void registerUnlockNaviListener(UnlockNaviListener listener) {
        sUnlockNaviListeners.register(listener);
    }

    public static void unregisterUnlockNaviListener(UnlockNaviListener listener) {
        sUnlockNaviListeners.unregister(listener);
    }

    public static void registerSpeedLimitListener(SpeedLimitListener listener) {
        sSpeedLimitListeners.register(listener);
    }

    public static void unregisterSpeedLimitListener(SpeedLimitListener listener) {
        sSpeedLimitListeners.unregister(listener);
    }

    public static void registerCompassListener(CompassListener listener) {
        sCompassListeners.register(listener);
    }

    public static void unregisterCompassListener(CompassListener listener) {
        sCompassListeners.unregister(listener);
    }

    public static void registerMemoListener(MemoListener listener) {
        sMemoListeners.register(listener);
    }

    public static void unregisterMemoListener(MemoListener listener) {
        sMemoListeners.unregister(listener);
    }

    public static void registerNavigateStateListener(NavigateStateListener listener) {
        sNavigateStateListeners.register(listener);
    }

    public static void unregisterNavigateStateListener(NavigateStateListener listener) {
        sNavigateStateListeners.unregister(listener);
    }

    // Entry points of the engine

    public static void onInvokeCommand(final String command, final String argument) {
        sInvokeCommandListeners.fire(l -> l.onInvokeCommand(command, argument));
    }

    public static void onRouteFinished() {
        sRouteFinishListeners.fire(RouteFinishListener::onRouteFinished);
    }

    public static void onRouteFinishedSoft() {
        sRouteFinishListeners.fire(RouteFinishListener::onRouteFinishedSoft);
    }

    public static void onRouteCanceled(final boolean tapOnMapPin) {
        sRouteCancelListeners.fire(l -> l.onRouteCanceled(tapOnMapPin));
    }

    public static void onColorSchemeChanged(final SettingsManager.EColorScheme colorScheme) {
        sColorSchemeChangeListeners.fire(l -> l.onColorSchemeChanged(colorScheme));
    }

    public static void onTerrainProcessed() {
        sTerrainProcessedListeners.fire(TerrainProcessedListener::onTerrainProcessed);
    }

    public static void onDrivingStarted() {
        sDrivingStartedListeners.fire(DrivingStartedListener::onDrivingStarted);
    }

    public static void onTrafficAdded(final TrafficOverview traffic) {
        sTrafficAddedListeners.fire(l -> l.onTrafficAdded(traffic));
    }

    public static void onMapUpdateCount(final int count) {
        sMapUpdateListeners.fire(l -> l.onMapUpdateCount(count));
    }

    public static void onLockNavi(final boolean isAutorotate) {
        sUnlockNaviListeners.fire(l -> l.onLockNavi(isAutorotate));
    }

    public static void onUnlockNavi(final boolean wasAutoRotate) {
        sUnlockNaviListeners.fire(l -> l.onUnlockNavi(wasAutoRotate));
    }

    public static void onSpeedLimitChanged(final SpeedInfoItem item) {
        sSpeedLimitListeners.fire(l -> l.onSpeedLimitChanged(item));
    }

    public static void onRotationChanged(final float rotation) {
        sCompassListeners.fire(l -> l.onRotationChanged(rotation));
    }

    public static void onMemoRemoved(final int widgetItemId) {
        sMemoListeners.fire(l -> l.onMemoRemoved(widgetItemId));
    }

    public static void onAddHome(final LongPosition position, final String address) {
        sMemoListeners.fire(l -> l.onAddHome(position, address));
    }

    public static void onAddWork(final LongPosition position, final String address) {
        sMemoListeners.fire(l -> l.onAddWork(position, address));
    }

    public static void onAddParkingLocation(final LongPosition position, final String address) {
        sMemoListeners.fire(l -> l.onAddParkingLocation(position, address));
    }

    public static void onAddFavorite(final LongPosition position, final String address) {
        sMemoListeners.fire(l -> l.onAddFavorite(position, address));
    }

    public static void onRemoveHome() {
        sMemoListeners.fire(MemoListener::onRemoveHome);
    }

    public static void onRemoveWork() {
        sMemoListeners.fire(MemoListener::onRemoveWork);
    }

    public static void onNavigateModeStarted() {
        sNavigateStateListeners.fire(NavigateStateListener::onNavigateModeStarted);
    }

    public static void onNavigateModeEnded() {
        sNavigateStateListeners.fire(NavigateStateListener::onNavigateModeEnded);
    }
}
