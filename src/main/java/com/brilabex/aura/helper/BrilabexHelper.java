package com.brilabex.aura.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.view.SurfaceView;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.events.core.InitCoreListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the engine's start and of its map surface, and checks and actions the app
 * needs around the engine (location permission, GPS, full-text search data, shortcuts).
 */
public class BrilabexHelper {

    public interface GlSurfaceListener {
        void onGlSurfaceCreated();
    }

    private static WeakReference<Activity> sActivityWrapper = new WeakReference<>(null);

    private static volatile boolean sInitCoreDone;
    private static final List<InitCoreListener> sInitCoreListeners = new CopyOnWriteArrayList<>();

    private static volatile boolean sHasGlSurface;
    private static final List<GlSurfaceListener> sGlSurfaceListeners = new CopyOnWriteArrayList<>();

    /**
     * The activity the engine runs in (a BrilabexActivityWrapper).
     */
    public static void setActivityWrapper(Activity activityWrapper) {
        sActivityWrapper = new WeakReference<>(activityWrapper);
    }

    // Engine start

    /**
     * A listener registered after the engine has started is told at once.
     */
    public static void registerInitCoreListener(InitCoreListener listener) {
        if (listener != null && !sInitCoreListeners.contains(listener)) {
            sInitCoreListeners.add(listener);
            if (sInitCoreDone) {
                listener.onInitCoreDone();
            }
        }
    }

    public static void unregisterInitCoreListener(InitCoreListener listener) {
        sInitCoreListeners.remove(listener);
    }

    /**
     * Called as the engine is started (by BrilabexMain).
     */
    public static void onCoreStarting() {
        sInitCoreDone = false;
        sHasGlSurface = false;
    }

    /**
     * Called by the engine, on its thread, once it has started.
     */
    public static void onInitCoreDone() {
        sInitCoreDone = true;
        for (InitCoreListener listener : sInitCoreListeners) {
            listener.onInitCoreDone();
        }
    }

    // Map surface

    /**
     * The map's surface in the activity's layout; null before it is laid out.
     */
    public static SurfaceView getSurface() {
        Activity activity = sActivityWrapper.get();
        if (activity == null) {
            return null;
        }
        View surface = activity.findViewById(R.id.surface);
        return (surface instanceof SurfaceView) ? (SurfaceView) surface : null;
    }

    /**
     * Whether the engine has its GL surface to draw the map on.
     */
    public static boolean hasGlSurface() {
        return sHasGlSurface;
    }

    /**
     * The listener is told each time the engine gets its GL surface, at once if it already has it.
     */
    public static void registerGlSurfaceListener(GlSurfaceListener listener) {
        if (listener != null && !sGlSurfaceListeners.contains(listener)) {
            sGlSurfaceListeners.add(listener);
            if (sHasGlSurface) {
                listener.onGlSurfaceCreated();
            }
        }
    }

    /**
     * Called by the engine once its GL surface is ready.
     */
    public static void onGlSurfaceCreated() {
        if (!sHasGlSurface) {
            sHasGlSurface = true;
            for (GlSurfaceListener listener : sGlSurfaceListeners) {
                listener.onGlSurfaceCreated();
            }
        }
    }

    /**
     * Called by the engine when its GL surface is gone.
     */
    public static void onGlSurfaceDestroyed() {
        sHasGlSurface = false;
    }

    private static native void SetNativeLoopEnabled(boolean enabled);

    /**
     * Starts or stops the engine's drawing and event loop.
     */
    public static void setNativeLoopEnabled(final boolean enabled) {
        ObjectHandler.post(() -> SetNativeLoopEnabled(enabled));
    }

    // Checks

    public static boolean hasLocationPermission(Context context) {
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the GPS provider is on; false before the activity is set.
     */
    public static boolean isGPSEnabled() {
        Activity activity = sActivityWrapper.get();
        if (activity == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static native boolean IsFTSAvailable();

    /**
     * Whether the installed maps carry the data for full-text search.
     */
    public static boolean isFTSAvailable() {
        return new ObjectHandler<Boolean>(() -> IsFTSAvailable()).execute().get(false);
    }

    public static void isFTSAvailableAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsFTSAvailable()).execute(resultListener);
    }

    // Actions

    /**
     * Asks the launcher for a home-screen shortcut that opens the uri in this app.
     */
    public static void createShortcut(String name, String uri, int iconResId) {
        Activity activity = sActivityWrapper.get();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(activity.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, uri)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(activity, iconResId))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
