package com.brilabex.aura.helper.imageMetadataExtractor.lang;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{M}+");

    /**
     * The text without its diacritics ("Česky" gives "Cesky"); null stays null.
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        return COMBINING_MARKS.matcher(Normalizer.normalize(text, Normalizer.Form.NFD)).replaceAll("");
    }
}
