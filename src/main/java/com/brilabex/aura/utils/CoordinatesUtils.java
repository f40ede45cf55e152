/*
 * Parses a latitude/longitude pair written as text into a two-element array of signed decimal
 * degrees, latitude first. One case-insensitive pattern splits the input into direction signs and
 * up to three numbers per axis. The number of latitude parts found decides whether both axes go
 * through the degrees-minutes-seconds conversion, the degrees-minutes conversion or are taken as
 * plain decimals.
 */
package com.brilabex.aura.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordinatesUtils {

    /**
     * Returns null when nothing matches or the parts fit none of the three forms. For example, "N
     * 45 30 0, E 15 15 0" yields {45.5, 15.25}, and "45.5, -120.25" takes the decimal branch and
     * yields {45.5, -120.25}.
     */
    public static Double[] parse(String input) {
        Double[] coordinates = new Double[2];

        // Each axis has an optional leading sign, a required number, two optional numbers, an
        // optional degree mark and an optional trailing sign. One comma or whitespace splits the
        // axes, so groups 1-5 belong to latitude and groups 6-10 to longitude.
        Pattern pattern = Pattern.compile("([NS+-]{1})?\\s?([0-9\\.]{1,})\\s?([0-9\\.]{1,})?\\s?([0-9\\.]{1,})?[°]?\\s?([NS+-]{1})?\\s?[\\,\\s]{1}\\s?([EW+-]{1})?\\s?([0-9\\.]{1,})\\s?([0-9\\.]{1,})?\\s?([0-9\\.]{1,})?[°]?\\s?([EW+-]{1})?", Pattern.CASE_INSENSITIVE);
        // find() takes the first match anywhere in the text instead of requiring the whole string
        // to match.
        Matcher matcher = pattern.matcher(input.trim());

        Double latDeg = null;
        Double latMin = null;
        Double latSec = null;
        // Directions default to north and east, so unsigned values stay positive.
        String latDir = "N";
        Double lonDeg = null;
        Double lonMin = null;
        Double lonSec = null;
        String lonDir = "E";

        if (matcher.find()) {
            if (matcher.group(1) != null) {
                latDir = matcher.group(1);
            }
            if (matcher.group(2) != null) {
                latDeg = parseDouble(matcher.group(2));
            }
            if (matcher.group(3) != null) {
                latMin = parseDouble(matcher.group(3));
            }
            if (matcher.group(4) != null) {
                latSec = parseDouble(matcher.group(4));
            }
            // When a leading latitude sign was already given, this trailing sign is applied to
            // longitude; otherwise it sets the latitude direction.
            if (matcher.group(5) != null) {
                if (matcher.group(1) != null && matcher.group(5) != null) {
                    lonDir = matcher.group(5);
                } else {
                    latDir = matcher.group(5);
                }
            }
            if (matcher.group(6) != null) {
                lonDir = matcher.group(6);
            }
            if (matcher.group(7) != null) {
                lonDeg = parseDouble(matcher.group(7));
            }
            if (matcher.group(8) != null) {
                lonMin = parseDouble(matcher.group(8));
            }
            if (matcher.group(9) != null) {
                lonSec = parseDouble(matcher.group(9));
            }
            if (matcher.group(10) != null) {
                lonDir = matcher.group(10);
            }

            // The form is chosen from the latitude parts alone; in the two converting forms,
            // longitude parts that are missing arrive as null and count as zero.
            if (latDeg != null && latMin != null && latSec != null) {
                // Big DMS
                coordinates[0] = convertFromDMS2Decimal(
                        latDeg,
                        latMin,
                        latSec,
                        latDir);

                coordinates[1] = convertFromDMS2Decimal(
                        lonDeg,
                        lonMin,
                        lonSec,
                        lonDir);

                return coordinates;
            } else if (latDeg != null && latMin != null && latSec == null) {
                // DM
                coordinates[0] = convertFromDM2Decimal(
                        latDeg,
                        latMin,
                        latDir);

                coordinates[1] = convertFromDM2Decimal(
                        lonDeg,
                        lonMin,
                        lonDir);

                return coordinates;

            } else if (latDeg != null && latMin == null && latSec == null) {
                // -90.135123
                coordinates[0] = latDeg;
                if (latDir.equalsIgnoreCase("S") || latDir.equalsIgnoreCase("-"))
                    coordinates[0] = -coordinates[0];
                coordinates[1] = lonDeg;
                if (lonDir.equalsIgnoreCase("W") || lonDir.equalsIgnoreCase("-"))
                    coordinates[1] = -coordinates[1];

                return coordinates;
            }
        }

        return null;
    }

    /**
     * Text the pattern accepts but Double rejects, such as "1.2.3", becomes 0 rather than
     * throwing.
     */
    private static double parseDouble(String numberStr) {
        double d = 0;
        try {
            d = Double.parseDouble(numberStr);

        } catch (Exception ex) {
        }

        return d;
    }

    /**
     * Converts degrees, minutes and seconds into decimal degrees;
     * a sign of S, W or - makes the result negative.
     */
    private static double convertFromDMS2Decimal(
            Double degrees,
            Double minutes,
            Double seconds,
            String sign) {
        double degreesPom = (degrees == null) ? 0 : degrees;
        double minutesPom = (minutes == null) ? 0 : minutes;
        double secondsPom = (seconds == null) ? 0 : seconds;

        // Example: 45, 30 and 36 give 45 + 0.5 + 0.01 = 45.51.
        double decimal = degreesPom
                + (minutesPom / 60)
                + (secondsPom / 3600);

        if (sign.equalsIgnoreCase("S") || sign.equalsIgnoreCase("W") ||
                sign.equalsIgnoreCase("-")) {
            decimal = -decimal;
        }
        return decimal;
    }

    /**
     * Adds the decimal minutes divided by 60 to the degrees, counting null parts as 0, and negates
     * the result for a sign of S, W or -; for example, 48 and 7.5 with "S" give -48.125.
     */
    private static double convertFromDM2Decimal(
            Double degrees,
            Double decimalMinutes,
            String sign) {
        double degreesPom = (degrees == null) ? 0 : degrees;
        double minutesPom = (decimalMinutes == null) ? 0 : decimalMinutes;

        Double decimal = degreesPom
                + (minutesPom / 60);

        if (sign.equalsIgnoreCase("S") || sign.equalsIgnoreCase("W") ||
                sign.equalsIgnoreCase("-")) {
            decimal = -decimal;
        }
        return decimal;
    }
}
