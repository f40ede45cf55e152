package com.brilabex.aura.share;

import android.content.Context;

import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;

/**
 * The app's one instance of the location-sharing library. The share screen starts it; the home
 * activity asks whether it is sharing and destroys it when the app goes away.
 */
public class BrirotoWrapper
{
    private static final String APP_NAME = "aura";
    private static final String API_KEY = "aura-android";

    /**
     * Directions and ETAs come from the sharing server's own routing.
     */
    private static final long DIRECTIONS_FROM_SERVER = 4;

    private static BrirotoWrapper sInstance;

    private GBriroto mBriroto;

    public static synchronized BrirotoWrapper getInstance()
    {
        if (sInstance == null) {
            sInstance = new BrirotoWrapper();
        }
        return sInstance;
    }

    /**
     * Starts the library (signing in to the server) if it is not running yet.
     */
    public GBriroto start(Context context)
    {
        if (mBriroto == null) {
            mBriroto = BrirotoFactory.createBriroto(context.getApplicationContext(), APP_NAME, API_KEY);
            mBriroto.start();
            GPrimitive provider = CoreFactory.createPrimitive(2);
            provider.put("src", DIRECTIONS_FROM_SERVER);
            mBriroto.getConfig().setDirectionsProvider(provider);
        }
        return mBriroto;
    }

    /**
     * The running library, or null.
     */
    public GBriroto getBriroto()
    {
        return mBriroto;
    }

    public boolean isSharing()
    {
        return mBriroto != null && mBriroto.isSharing();
    }

    /**
     * Stops the library and lets it go.
     */
    public void destroy()
    {
        if (mBriroto != null) {
            mBriroto.stop();
            mBriroto = null;
        }
    }
}
