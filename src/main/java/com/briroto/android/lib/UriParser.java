package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 * Reads links of the service: https://host/CODE[,CODE...] for invites, https://host/!group for
 * groups, and briroto:// links for tickets and screens.
 */
class UriParser
{
    public static GUri parse(String url)
    {
        GPrimitive params = new Primitive(2);
        if (Helpers.isEmpty(url)) {
            return new UriImpl(0, null, params);
        }
        String text = url.trim();
        int scheme = text.indexOf("://");
        String schemeName = (scheme < 0) ? null : text.substring(0, scheme).toLowerCase();
        String rest = (scheme < 0) ? text : text.substring(scheme + 3);
        int query = rest.indexOf('?');
        if (query >= 0) {
            rest = rest.substring(0, query);
        }
        int slash = rest.indexOf('/');
        String host = (slash < 0) ? rest : rest.substring(0, slash);
        String path = (slash < 0) ? "" : rest.substring(slash + 1);

        if ((null != schemeName) && schemeName.startsWith("briroto")) {
            // briroto://ticket/{id} or briroto://screen/{name}
            if (host.equals("ticket")) {
                params.put(Helpers.staticString("id"), path);
                return new UriImpl(2, null, params);
            }
            if (host.equals("screen")) {
                params.put(Helpers.staticString("name"), path);
                return new UriImpl(3, null, params);
            }
            return new UriImpl(0, null, params);
        }

        if (Helpers.isEmpty(path)) {
            return new UriImpl(0, host, params);
        }
        if (path.startsWith("!")) {
            params.put(Helpers.staticString("group"), path.substring(1));
            return new UriImpl(4, host, params);
        }
        GPrimitive codes = new Primitive(1);
        for (String code : Helpers.split(path, ",")) {
            String clean = TicketCode.cleanupInviteCode(code);
            if (null != clean) {
                codes.put(clean);
            }
        }
        params.put(Helpers.staticString("codes"), codes);
        return new UriImpl((codes.size() > 0) ? 1 : 0, host, params);
    }

    private static class UriImpl implements GUri
    {
        private final int _type;
        private final String _server;
        private final GPrimitive _parameters;

        UriImpl(int type, String server, GPrimitive parameters)
        {
            _type = type;
            _server = server;
            _parameters = parameters;
        }

        public int getType()
        {
            return _type;
        }

        public String getServer()
        {
            return _server;
        }

        public GPrimitive getParameters()
        {
            return _parameters;
        }
    }
}
