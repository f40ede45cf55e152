package com.brilabex.common.utils;

/**
 * Word-level string helpers.
 */
public final class WordUtils {

    private WordUtils() {
    }

    /**
     * Upper-cases the first letter of every whitespace-separated word and leaves the rest as it
     * is, e.g. "samsung electronics" becomes "Samsung Electronics". Null stays null.
     */
    public static String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        final StringBuilder builder = new StringBuilder(str.length());
        boolean wordStart = true;
        for (int i = 0; i < str.length(); i++) {
            final char c = str.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                builder.append(c);
            } else if (wordStart) {
                wordStart = false;
                builder.append(Character.toTitleCase(c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
