/*
 * Fixed lookup tables keyed by POI category id, with no state. One table maps a category to an
 * online type number, and the other decides whether opening hours may be fetched from Foursquare
 * for that category.
 */
package com.brilabex.aura.utils;

public final class OnlinePoiInfoTypes {

    /**
     * Six ids give 3, four ids give 8, id 201 gives 9, and any other id, including unknown or
     * negative ones, gives 1; for example, 150 returns 8 and 151 returns 1.
     */
    public static int getCategoryOnlineType(int categoryId) {
        switch (categoryId) {
        case 24:
        case 37:
        case 56:
        case 70:
        case 203:
        case 206:
            return 3;
        case 164:
        case 154:
        case 150:
        case 30:
            return 8;
        case 201:
            return 9;
        default:
            return 1;
        }
    }

    /**
     * Returns true only for the listed ids. Every id with a non-default online type is listed
     * except 154, so 155 returns true while 154 returns false.
     */
    public static boolean isAllowedFetchingOpenHoursFromFoursquare(final int categoryId) {
        switch (categoryId) {
            case 23:
            case 83:
            case 135:
            case 28:
            case 13:
            case 208:
            case 1:
            case 214:
            case 217:
            case 220:
            case 94:
            case 216:
            case 219:
            case 2:
            case 66:
            case 85:
            case 29:
            case 10:
            case 22:
            case 221:
            case 47:
            case 130:
            case 98:
            case 212:
            case 218:
            case 61:
            case 155:
            case 107:
            case 4:
            case 215:
            case 60:
            case 24:
            case 202:
            case 158:
            case 73:
            case 223:
            case 213:
            case 86:
            case 38:
            case 56:
            case 225:
            case 39:
            case 42:
            case 3:
            case 70:
            case 201:
            case 150:
            case 30:
            case 203:
            case 37:
            case 131:
            case 164:
            case 206:
            case 109:
                return true;
            default:
                return false;
        }
    }
}
