package com.brilabex.aura.resources;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets, by the asset path a string resource holds; each is loaded once.
 */
public class Typefaces {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    public static Typeface getFont(Context context, int fontPathResId) {
        final String path = context.getString(fontPathResId);
        synchronized (sCache) {
            Typeface typeface = sCache.get(path);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                } catch (RuntimeException e) {
                    Log.w("Typefaces", "font " + path + " is not in the assets", e);
                    typeface = Typeface.DEFAULT;
                }
                sCache.put(path, typeface);
            }
            return typeface;
        }
    }
}
