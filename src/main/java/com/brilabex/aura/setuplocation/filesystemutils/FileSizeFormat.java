package com.brilabex.aura.setuplocation.filesystemutils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * File sizes for display, in the largest unit that keeps the number at 1 or more, with at most
 * one decimal: 512 gives "512 B", 1536 "1.5 KB", 2 GiB "2 GB" (units of 1024).
 */
public class FileSizeFormat {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    private static final FileSizeFormat INSTANCE = new FileSizeFormat();

    public static FileSizeFormat getInstance() {
        return INSTANCE;
    }

    public String format(long bytes) {
        double value = Math.max(bytes, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        return decimalFormat.format(value) + " " + UNITS[unit];
    }
}
