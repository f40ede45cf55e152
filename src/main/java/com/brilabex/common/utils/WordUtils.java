package com.brilabex.common.utils;

public class WordUtils {

    /**
     * Each word (separated by white space) starts with a capital letter; the rest is kept.
     * "samsung galaxy" gives "Samsung Galaxy"; null stays null.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                result.append(c);
            } else if (wordStart) {
                result.append(Character.toTitleCase(c));
                wordStart = false;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
