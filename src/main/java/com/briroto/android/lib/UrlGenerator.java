package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.Helpers;

/**
 * Builds links to tickets.
 */
class UrlGenerator
{
    /**
     * A link that opens the ticket in the app: briroto://ticket/{id}, with the source that led to
     * it when known.
     */
    public static String generateUri(GTicket ticket, String source)
    {
        StringBuilder sb = new StringBuilder(64);
        sb.append("briroto://ticket/");
        sb.append(Helpers.urlEncode(ticket.getId()));
        if (!Helpers.isEmpty(source)) {
            sb.append("?src=").append(Helpers.urlEncode(source));
        }
        return sb.toString();
    }

    /**
     * Fills the template's placeholders {code}, {id}, {name} and {group}; missing values become
     * empty.
     */
    public static String generateReturnUri(GBriroto briroto, String templateUrl, GTicket ticket, String friendlyName, String groupName)
    {
        if (Helpers.isEmpty(templateUrl)) {
            return null;
        }
        String code = (null == ticket) ? null : ticket.getCode();
        String id = (null == ticket) ? null : ticket.getId();
        return templateUrl
            .replace("{code}", Helpers.urlEncode(code))
            .replace("{id}", Helpers.urlEncode(id))
            .replace("{name}", Helpers.urlEncode(friendlyName))
            .replace("{group}", Helpers.urlEncode(groupName));
    }
}
