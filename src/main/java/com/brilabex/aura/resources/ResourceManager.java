package com.brilabex.aura.resources;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brilabex.aura.helper.ObjectHandler;

/**
 * Texts from the engine: translations of the app's strings in the selected language, and
 * values formatted in the selected units.
 */
public class ResourceManager {

    private static native String GetCoreString(String text);

    public static String getCoreString(Context context, int resId) {
        return getCoreString(context.getResources(), resId);
    }

    public static String getCoreString(Resources resources, int resId) {
        return getCoreString(resources.getString(resId));
    }

    /**
     * The engine's translation of the text, or the text itself when it has none.
     */
    public static String getCoreString(CharSequence text) {
        if (text == null) {
            return null;
        }

        final String key = text.toString();
        final String translated = new ObjectHandler<String>(() -> GetCoreString(key)).execute().get(null);
        return TextUtils.isEmpty(translated) ? key : translated;
    }

    private static native String FormatBytes(long bytes);

    public static String nativeFormatBytes(final long bytes) {
        return new ObjectHandler<String>(() -> FormatBytes(bytes)).execute().get("");
    }

    private static native String FormatPosition(int x, int y);

    public static String nativeFormatPosition(final int x, final int y) {
        return new ObjectHandler<String>(() -> FormatPosition(x, y)).execute().get("");
    }

    private static native String[] FormatSpeedWithUnits(int speed);

    /**
     * The speed in the selected units: the number and the unit.
     */
    public static ValueUnitPair<String, String> nativeFormatSpeedWithUnits(final int speed) {
        return new ObjectHandler<ValueUnitPair<String, String>>(() -> toValueUnitPair(FormatSpeedWithUnits(speed)))
                .execute().get(new ValueUnitPair<>("", ""));
    }

    public static void nativeFormatSpeedWithUnitsAsync(final int speed, ObjectHandler.ResultListener<ValueUnitPair<String, String>> resultListener) {
        new ObjectHandler<ValueUnitPair<String, String>>(() -> toValueUnitPair(FormatSpeedWithUnits(speed))).execute(resultListener);
    }

    private static ValueUnitPair<String, String> toValueUnitPair(String[] valueAndUnit) {
        if (valueAndUnit == null || valueAndUnit.length < 2) {
            return new ValueUnitPair<>("", "");
        }
        return new ValueUnitPair<>(valueAndUnit[0], valueAndUnit[1]);
    }

    private static native String FormatTimeSpanToShortWords(int seconds);

    public static String nativeFormatTimeSpanToShortWords(final int seconds) {
        return new ObjectHandler<String>(() -> FormatTimeSpanToShortWords(seconds)).execute().get("");
    }

    private static native String FormatDistance(long metres);

    /**
     * The distance in the selected units, e.g. for a route's length.
     */
    public static String nativeFormatDistance(final long metres) {
        return new ObjectHandler<String>(() -> FormatDistance(metres)).execute().get("");
    }

    private static native String GetMapPath();

    /**
     * The folder the maps are installed in.
     */
    public static String nativeGetMapPath() {
        return new ObjectHandler<String>(() -> GetMapPath()).execute().get("");
    }

    /**
     * Store URLs may come without a scheme ("//host/...") or with spaces; this gives a URL that
     * can be loaded.
     */
    public static String sanitizeUrl(String url) {
        if (url == null) {
            return null;
        }

        String sanitized = url.trim().replace(" ", "%20");
        if (sanitized.startsWith("//")) {
            sanitized = "https:" + sanitized;
        }
        return sanitized;
    }
}
