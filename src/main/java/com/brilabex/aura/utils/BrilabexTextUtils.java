package com.brilabex.aura.utils;

import com.brilabex.aura.helper.imageMetadataExtractor.lang.StringUtil;
import com.brilabex.common.utils.WordUtils;

public class BrilabexTextUtils {

    /**
     * The text without diacritics, so that "Žilina" and "zilina" match once lower-cased.
     */
    public static String stripAccents(String text) {
        return StringUtil.removeAccents(text);
    }

    /**
     * Each word starts with a capital letter ("monday, 5 june" gives "Monday, 5 June").
     */
    public static String capitalizeEachWord(String text) {
        return WordUtils.capitalize(text);
    }
}
