package com.briroto.android.hal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocationProvider;

import java.io.File;

/**
 * Builds the Android implementations of the platform layer.
 */
public class HalFactory
{
    private static final String ROOT = "briroto";

    public static GContextHolder createContextHolder(Context context)
    {
        return new ContextHolder(context);
    }

    public static GHandler createHandler()
    {
        return new Handler();
    }

    public static GTimer createTimer(Runnable task, long periodMs, GHandler handler)
    {
        return new Timer(task, periodMs, handler);
    }

    public static GMutex createMutex()
    {
        return new Mutex();
    }

    public static GSemaphore createSemaphore()
    {
        return new Semaphore();
    }

    public static Thread createThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable, "briroto-worker");
        thread.setDaemon(true);
        return thread;
    }

    public static GHttpConnection createHttpConnection()
    {
        return new HttpConnection();
    }

    public static GKeychain openKeychain(Context context, String id)
    {
        return new Keychain(context, (null == id) ? "" : id);
    }

    /**
     * The library folder (null name) or a named folder inside it, in the app's private files
     * (privateFiles) or its cache; null when it does not exist.
     */
    public static GDirectory openDirectory(Context context, String name, boolean privateFiles)
    {
        File dir = directoryFile(context, name, privateFiles);
        return dir.isDirectory() ? new Directory(dir) : null;
    }

    public static GDirectory createDirectory(Context context, String name, boolean privateFiles)
    {
        File dir = directoryFile(context, name, privateFiles);
        return (dir.isDirectory() || dir.mkdirs()) ? new Directory(dir) : null;
    }

    static File directoryFile(Context context, String name, boolean privateFiles)
    {
        File base = new File(privateFiles ? context.getFilesDir() : context.getCacheDir(), ROOT);
        return (null == name) ? base : new File(base, Helpers.filenameEncode(name));
    }

    public static GBatteryProvider createBatteryProvider(Context context)
    {
        return new BatteryProvider(context);
    }

    public static GActivityProvider createActivityProvider(Context context)
    {
        return new ActivityProvider(context);
    }

    public static GCalendarProvider createCalendarProvider(Context context)
    {
        return new CalendarProvider(context);
    }

    public static GContactsProvider createLocalContactsProvider(Context context)
    {
        return new ContactsProvider(context);
    }

    public static GLocationProvider createLocationProvider(Context context)
    {
        return new LocationProvider(context);
    }

    public static GWifiProvider createWifiProvider(Context context)
    {
        return new WifiProvider(context);
    }

    /**
     * Geofencing through the platform is only trusted where the device has GPS hardware.
     */
    public static boolean isProximityReliable(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * A drawable decoded from image bytes, or null when they are no image.
     */
    public static GDrawablePrivate createDrawable(byte[] data)
    {
        if (null == data || 0 == data.length) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return (null == bitmap) ? null : new DrawableImpl(new BitmapDrawable(null, bitmap));
    }
}
