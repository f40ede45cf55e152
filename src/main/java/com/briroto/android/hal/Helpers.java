package com.briroto.android.hal;

import com.briroto.android.lib.Debug;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small string, number and logging helpers shared by the library.
 */
public class Helpers
{
    private static final String EMPTY = "";

    /**
     * Marks a literal that is kept as it is.
     */
    public static String staticString(String value)
    {
        return value;
    }

    public static String emptyString()
    {
        return EMPTY;
    }

    /**
     * Hands out a reference to the calling object under one of its interfaces.
     */
    @SuppressWarnings("unchecked")
    public static <T> T wrapThis(Object self)
    {
        return (T)self;
    }

    public static boolean isEmpty(String value)
    {
        return (null == value) || (0 == value.length());
    }

    public static boolean safeEquals(String a, String b)
    {
        return (null == a) ? (null == b) : a.equals(b);
    }

    /**
     * Never null: a null string becomes "null" for logging.
     */
    public static String safeStr(String value)
    {
        return (null == value) ? "null" : value;
    }

    public static String toString(long value)
    {
        return Long.toString(value);
    }

    public static String toString(double value)
    {
        return Double.toString(value);
    }

    /**
     * 0 for text that is not a number.
     */
    public static long toLong(String value)
    {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long)toDouble(value);
        }
    }

    /**
     * 0 for text that is not a number.
     */
    public static double toDouble(String value)
    {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String urlEncode(String value)
    {
        if (null == value) {
            return EMPTY;
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Makes a string usable as a file name: anything but letters, digits, '.', '-' and '_'
     * becomes '_'.
     */
    public static String filenameEncode(String value)
    {
        if (null == value) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            sb.append((Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_') ? c : '_');
        }
        return sb.toString();
    }

    /**
     * At most len characters of value starting at start; never throws for short strings.
     */
    public static String substrlen(String value, int start, int len)
    {
        if (null == value || start >= value.length()) {
            return EMPTY;
        }
        return value.substring(start, Math.min(value.length(), start + len));
    }

    /**
     * Splits on every occurrence of the separator, keeping empty parts.
     */
    public static GVector<String> split(String value, String separator)
    {
        GVector<String> parts = new GVector<String>();
        if (null == value) {
            return parts;
        }
        int start = 0;
        int index;
        while ((index = value.indexOf(separator, start)) >= 0) {
            parts.addElement(value.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(value.substring(start));
        return parts;
    }

    public static void log(int level, String message)
    {
        Debug.log(level, message);
    }

    public static void ex(Throwable ex, boolean critical)
    {
        Debug.ex(ex, critical);
    }
}
