package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * Invite codes as the server issues them: letters and digits in groups joined by '-'.
 */
class TicketCode
{
    /**
     * Takes the last path segment of a link, drops white space and anything after '?', and
     * upper-cases the rest. Null for null.
     */
    public static String cleanupInviteCode(String code)
    {
        if (null == code) {
            return null;
        }
        String text = code.trim();
        int query = text.indexOf('?');
        if (query >= 0) {
            text = text.substring(0, query);
        }
        while (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        int slash = text.lastIndexOf('/');
        if (slash >= 0) {
            text = text.substring(slash + 1);
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return Helpers.isEmpty(sb.toString()) ? null : sb.toString();
    }
}
