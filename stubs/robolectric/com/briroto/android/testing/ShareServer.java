// Stands in for the location-sharing service's server: a small working replacement of the JSON
// endpoints the com.briroto.android library calls (account login, config, the self user's invites,
// groups and locations, tickets and their invites and properties, places search, routes, batch,
// log upload). It runs on 127.0.0.1 with an ephemeral port, keeps what it is sent in memory and
// answers from what it holds. Replies use the library's envelope:
// {"result": "ok"|"failure", "response": {...}, "meta": {"time": ..., "error": ..., "error_detail": ...}}.
package com.briroto.android.testing;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShareServer
{
    /** Name of the system property the library reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "briroto.base_url";

    public static final String LABEL = "local-config";

    public static class Account
    {
        public final String id;
        public final String password;
        public String token;

        Account(String id, String password)
        {
            this.id = id;
            this.password = password;
        }
    }

    public static class Invite
    {
        public String code;
        public String ticketId;
        public String type;
        public String subtype;
        public String name;
        public String address;
        public String text;
        public String status = "succeeded";
        public long created;
        public long lastView;
        public int viewers;
        public int viewing;
        public boolean visible = true;
    }

    public static class Ticket
    {
        public String id;
        public String owner;
        public long startTime;
        public long endTime;
        public String provider;
        public final List<JsonObject> properties = new ArrayList<JsonObject>();
        public final List<Invite> invites = new ArrayList<Invite>();

        /** The latest value of a property of partner 0, or null. */
        public JsonElement property(String name)
        {
            for (int i = properties.size() - 1; i >= 0; --i) {
                JsonObject row = properties.get(i);
                if (row.get("pid").getAsLong() == 0 && name.equals(row.get("n").getAsString())) {
                    return row.get("v");
                }
            }
            return null;
        }
    }

    public static class Place
    {
        public final String name;
        public final double lat;
        public final double lng;
        public final String address;
        public final String phone;

        public Place(String name, double lat, double lng, String address, String phone)
        {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.address = address;
            this.phone = phone;
        }
    }

    private final HttpServer _server;
    private final Map<String, Account> _accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Ticket> _tickets = new LinkedHashMap<String, Ticket>();
    private final Map<String, JsonObject> _groups = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> _locations = new LinkedHashMap<String, List<JsonObject>>();
    private final List<Place> _places = new ArrayList<Place>();
    private final List<String> _requests = new ArrayList<String>();
    private final List<String> _logs = new ArrayList<String>();
    private int _sequence;

    public ShareServer() throws IOException
    {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable t) {
                send(exchange, 500, failure("server_error", String.valueOf(t)));
            }
        });
    }

    public ShareServer start()
    {
        _server.start();
        return this;
    }

    public void stop()
    {
        _server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    // What the server holds, for tests

    public synchronized List<String> requests()
    {
        return new ArrayList<String>(_requests);
    }

    public synchronized List<Account> accounts()
    {
        return new ArrayList<Account>(_accounts.values());
    }

    public synchronized List<Ticket> tickets()
    {
        return new ArrayList<Ticket>(_tickets.values());
    }

    public synchronized Ticket ticket(String id)
    {
        return _tickets.get(id);
    }

    public synchronized Invite invite(String code)
    {
        for (Ticket ticket : _tickets.values()) {
            for (Invite invite : ticket.invites) {
                if (invite.code.equals(code)) {
                    return invite;
                }
            }
        }
        return null;
    }

    public synchronized List<JsonObject> locations(String userId)
    {
        List<JsonObject> list = _locations.get(userId);
        return (null == list) ? Collections.<JsonObject>emptyList() : new ArrayList<JsonObject>(list);
    }

    public synchronized void addPlace(Place place)
    {
        _places.add(place);
    }

    /** Marks an invite as viewed now by one more viewer. */
    public synchronized void viewInvite(String code)
    {
        Invite invite = invite(code);
        invite.viewers++;
        invite.viewing = 1;
        invite.lastView = System.currentTimeMillis();
    }

    // Dispatch

    private void handle(HttpExchange exchange) throws IOException
    {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (this) {
            _requests.add(method + " " + path);
        }
        Reply reply = dispatch(method, path, query, body, auth);
        send(exchange, reply.status, reply.json);
    }

    private static class Reply
    {
        final int status;
        final JsonObject json;

        Reply(int status, JsonObject json)
        {
            this.status = status;
            this.json = json;
        }
    }

    private synchronized Reply dispatch(String method, String path, Map<String, String> query, String body, String auth)
    {
        if (path.equals("/account/login")) {
            return new Reply(200, login(query));
        }
        if (path.equals("/logs/upload")) {
            _logs.add(body);
            return new Reply(200, ok(new JsonObject()));
        }
        Account account = accountFor(auth);
        if (null == account) {
            return new Reply(401, failure("invalid_token", "sign in first"));
        }
        String[] parts = path.substring(1).split("/");
        JsonObject json;
        if (path.equals("/config")) {
            json = config();
        } else if (path.equals("/users/self/invites")) {
            json = invites(account);
        } else if (path.equals("/users/self/groups")) {
            json = groups(account);
        } else if (path.equals("/users/self/create_ticket")) {
            json = createTicket(account, query, body);
        } else if (path.equals("/users/self/locations")) {
            json = postLocations(account, body);
        } else if (path.equals("/places/search")) {
            json = searchPlaces(query);
        } else if (path.equals("/maps/route")) {
            json = route(query);
        } else if (path.equals("/batch")) {
            json = batch(body, auth);
        } else if ((2 == parts.length) && parts[0].equals("groups")) {
            json = group(parts[1]);
        } else if ((3 == parts.length) && parts[0].equals("invites") && parts[2].equals("update")) {
            json = updateInvite(parts[1], body);
        } else if (parts[0].equals("tickets") && (parts.length >= 2)) {
            Ticket ticket = _tickets.get(parts[1]);
            if (null == ticket) {
                json = failure("not_found", "no such ticket");
            } else if (2 == parts.length) {
                json = ok(ticketJson(ticket, account));
            } else {
                json = ticketCall(account, ticket, parts[2], query, body);
            }
        } else {
            return new Reply(404, failure("not_found", method + " " + path));
        }
        return new Reply(200, json);
    }

    private JsonObject ticketCall(Account account, Ticket ticket, String call, Map<String, String> query, String body)
    {
        long now = System.currentTimeMillis();
        boolean over = ticket.endTime < now;
        switch (call) {
            case "update": {
                if (over) {
                    return failure("incorrect_state", "ticket expired");
                }
                ticket.endTime = now + Long.parseLong(query.get("duration"));
                JsonObject response = new JsonObject();
                response.addProperty("start_time", ticket.startTime);
                response.addProperty("end_time", ticket.endTime);
                return ok(response);
            }
            case "expire": {
                if (over) {
                    return failure("incorrect_state", "ticket expired");
                }
                ticket.endTime = now;
                JsonObject response = new JsonObject();
                response.addProperty("end_time", ticket.endTime);
                return ok(response);
            }
            case "properties":
                appendProperties(ticket, JsonParser.parseString(body).getAsJsonArray());
                return ok(new JsonObject());
            case "create_invite":
                return createInvite(ticket, JsonParser.parseString(body).getAsJsonObject());
            case "delete_invite":
                for (Invite invite : new ArrayList<Invite>(ticket.invites)) {
                    if (invite.code.equals(query.get("code"))) {
                        ticket.invites.remove(invite);
                        return ok(new JsonObject());
                    }
                }
                return failure("not_found", "no such invite");
            case "delete":
                _tickets.remove(ticket.id);
                return ok(new JsonObject());
            case "take_ownership":
                ticket.owner = account.id;
                return ok(ticketJson(ticket, account));
            case "set_ownership": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                ticket.provider = request.get("provider").getAsString();
                return ok(ticketJson(ticket, account));
            }
        }
        return failure("not_found", call);
    }

    // Account and config

    private JsonObject login(Map<String, String> query)
    {
        String id = query.get("id");
        String password = query.get("password");
        if (null == id || null == password || null == query.get("api_key")) {
            return failure("invalid_argument", "id, password and api_key are needed");
        }
        Account account = _accounts.get(id);
        if (null == account) {
            account = new Account(id, password);
            _accounts.put(id, account);
        } else if (!account.password.equals(password)) {
            return failure("access_denied", "wrong password");
        }
        account.token = "tok-" + (++_sequence) + "-" + Long.toHexString(System.nanoTime());
        JsonObject response = new JsonObject();
        response.addProperty("access_token", account.token);
        response.addProperty("expires_in", 24 * 60 * 60);
        response.addProperty("label", LABEL);
        return ok(response);
    }

    private Account accountFor(String auth)
    {
        if (null == auth || !auth.startsWith("Bearer ")) {
            return null;
        }
        String token = auth.substring(7);
        for (Account account : _accounts.values()) {
            if (token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject config()
    {
        JsonObject response = new JsonObject();
        response.addProperty("config", LABEL);
        response.addProperty("max_ticket_duration", 4 * 60 * 60 * 1000L);
        response.addProperty("post_rate_period", 60 * 1000L);
        response.addProperty("max_name_length", 40);
        JsonObject inviteUrls = new JsonObject();
        inviteUrls.addProperty("127.0.0.1", baseUrl() + "/");
        response.add("invite_urls", inviteUrls);
        JsonObject log = new JsonObject();
        log.addProperty("url", baseUrl() + "/logs/upload");
        response.add("log", log);
        return ok(response);
    }

    // The user's invites and groups

    private JsonObject invites(Account account)
    {
        JsonArray list = new JsonArray();
        for (Ticket ticket : _tickets.values()) {
            if (!account.id.equals(ticket.owner)) {
                continue;
            }
            for (Invite invite : ticket.invites) {
                JsonObject item = new JsonObject();
                item.addProperty("id", invite.code);
                item.addProperty("ticket_id", ticket.id);
                item.addProperty("status", invite.status);
                item.addProperty("viewers", invite.viewers);
                item.addProperty("viewing", invite.viewing);
                item.addProperty("last_view", invite.lastView);
                list.add(item);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("last_refresh", System.currentTimeMillis());
        response.add("invites", list);
        return ok(response);
    }

    private JsonObject groups(Account account)
    {
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, JsonObject> group : _groups.entrySet()) {
            for (JsonElement member : group.getValue().getAsJsonArray("members")) {
                if (account.id.equals(member.getAsJsonObject().get("user_id").getAsString())) {
                    ids.add(group.getKey());
                    break;
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("groups", ids);
        return ok(response);
    }

    private JsonObject group(String id)
    {
        JsonObject group = _groups.get(id);
        return (null == group) ? failure("not_found", "no such group") : ok(group);
    }

    private JsonObject postLocations(Account account, String body)
    {
        List<JsonObject> list = _locations.get(account.id);
        if (null == list) {
            list = new ArrayList<JsonObject>();
            _locations.put(account.id, list);
        }
        for (JsonElement location : JsonParser.parseString(body).getAsJsonArray()) {
            list.add(location.getAsJsonObject());
        }
        return ok(new JsonObject());
    }

    // Tickets

    private JsonObject createTicket(Account account, Map<String, String> query, String body)
    {
        long duration = Long.parseLong(query.get("duration"));
        if (duration <= 0) {
            return failure("invalid_argument", "duration");
        }
        Ticket ticket = new Ticket();
        ticket.id = "T" + (++_sequence);
        ticket.owner = account.id;
        ticket.startTime = System.currentTimeMillis();
        ticket.endTime = ticket.startTime + duration;
        if (null != body && !body.isEmpty()) {
            appendProperties(ticket, JsonParser.parseString(body).getAsJsonArray());
        }
        _tickets.put(ticket.id, ticket);
        return ok(ticketJson(ticket, account));
    }

    /** A row of the same partner and name replaces the earlier one. */
    private static void appendProperties(Ticket ticket, JsonArray rows)
    {
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            for (JsonObject known : new ArrayList<JsonObject>(ticket.properties)) {
                if (known.get("pid").getAsLong() == row.get("pid").getAsLong() && known.get("n").getAsString().equals(row.get("n").getAsString())) {
                    ticket.properties.remove(known);
                }
            }
            ticket.properties.add(row);
        }
    }

    /** The ticket as the library reads it; invites come last. */
    private JsonObject ticketJson(Ticket ticket, Account caller)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", ticket.id);
        json.addProperty("sibling", !caller.id.equals(ticket.owner));
        json.addProperty("start_time", ticket.startTime);
        json.addProperty("end_time", ticket.endTime);
        JsonArray properties = new JsonArray();
        for (JsonObject row : ticket.properties) {
            properties.add(row);
        }
        json.add("properties", properties);
        JsonArray invites = new JsonArray();
        for (Invite invite : ticket.invites) {
            invites.add(inviteJson(invite));
        }
        json.add("invites", invites);
        return json;
    }

    private JsonObject inviteJson(Invite invite)
    {
        JsonObject json = new JsonObject();
        json.addProperty("id", invite.code);
        json.addProperty("url", baseUrl() + "/" + invite.code);
        if (null != invite.text) {
            json.addProperty("text", invite.text);
        }
        json.addProperty("status", invite.status);
        json.addProperty("created", invite.created);
        json.addProperty("last_view", invite.lastView);
        json.addProperty("viewers", invite.viewers);
        json.addProperty("viewing", invite.viewing);
        json.addProperty("visible", invite.visible ? "all" : "none");
        JsonObject recipient = new JsonObject();
        recipient.addProperty("type", invite.type);
        if (null != invite.subtype) {
            recipient.addProperty("subtype", invite.subtype);
        }
        if (null != invite.name) {
            recipient.addProperty("name", invite.name);
        }
        if (null != invite.address) {
            recipient.addProperty("address", invite.address);
        }
        json.add("recipient", recipient);
        return json;
    }

    private JsonObject createInvite(Ticket ticket, JsonObject request)
    {
        if (ticket.endTime < System.currentTimeMillis()) {
            return failure("incorrect_state", "ticket expired");
        }
        Invite invite = new Invite();
        invite.code = String.format(Locale.US, "%04X-%04d", (_sequence * 7919) & 0xffff, ++_sequence);
        invite.ticketId = ticket.id;
        invite.type = string(request, "type");
        invite.subtype = string(request, "subtype");
        invite.name = string(request, "name");
        invite.address = string(request, "address");
        invite.text = string(request, "text");
        invite.created = System.currentTimeMillis();
        ticket.invites.add(invite);
        JsonObject response = inviteJson(invite);
        if ("group".equals(invite.type)) {
            String groupId = "G" + (++_sequence);
            JsonObject group = new JsonObject();
            group.addProperty("id", groupId);
            group.addProperty("name", invite.address);
            JsonArray members = new JsonArray();
            JsonObject member = new JsonObject();
            member.addProperty("user_id", ticket.owner);
            member.addProperty("ticket_id", ticket.id);
            member.addProperty("invite", invite.code);
            members.add(member);
            group.add("members", members);
            _groups.put(groupId, group);
            response.addProperty("group_id", groupId);
        }
        return ok(response);
    }

    private JsonObject updateInvite(String code, String body)
    {
        Invite invite = invite(code);
        if (null == invite) {
            return failure("not_found", "no such invite");
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (request.has("text")) {
            invite.text = request.get("text").getAsString();
        }
        if (request.has("visible")) {
            invite.visible = "all".equals(request.get("visible").getAsString());
        }
        return ok(new JsonObject());
    }

    // Places and routes

    private JsonObject searchPlaces(Map<String, String> query)
    {
        String term = query.get("query");
        final double[] near = parseLatLng(query.get("location"));
        List<Place> found = new ArrayList<Place>();
        for (Place place : _places) {
            if (null == term || place.name.toLowerCase(Locale.US).contains(term.toLowerCase(Locale.US))) {
                found.add(place);
            }
        }
        if (null != near) {
            Collections.sort(found, (a, b) -> Double.compare(distance(near[0], near[1], a.lat, a.lng), distance(near[0], near[1], b.lat, b.lng)));
        }
        JsonArray items = new JsonArray();
        for (Place place : found) {
            JsonObject item = new JsonObject();
            item.addProperty("name", place.name);
            item.addProperty("lat", place.lat);
            item.addProperty("lng", place.lng);
            item.addProperty("address", place.address);
            if (null != place.phone) {
                JsonArray phones = new JsonArray();
                JsonObject phone = new JsonObject();
                phone.addProperty("type", "main");
                phone.addProperty("number", place.phone);
                phones.add(phone);
                item.add("phone_numbers", phones);
            }
            items.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("items", items);
        return ok(response);
    }

    /**
     * A straight line from start to end in ten steps; travel time at 50 km/h driving, 5 km/h
     * walking, 25 km/h by transit. The line is given as micro-degree deltas "dlat,dlng ...".
     */
    private static JsonObject route(Map<String, String> query)
    {
        double[] start = parseLatLng(query.get("start"));
        double[] end = parseLatLng(query.get("end"));
        if (null == start || null == end) {
            return failure("invalid_argument", "start and end");
        }
        String mode = query.get("travel_mode");
        double speed = "walk".equals(mode) ? 5.0 : ("transit".equals(mode) ? 25.0 : 50.0);
        double metres = distance(start[0], start[1], end[0], end[1]);
        StringBuilder points = new StringBuilder();
        int prevLat = 0;
        int prevLng = 0;
        for (int i = 0; i <= 10; ++i) {
            int lat = (int)((start[0] + (end[0] - start[0]) * i / 10.0) * 1e6);
            int lng = (int)((start[1] + (end[1] - start[1]) * i / 10.0) * 1e6);
            if (i > 0) {
                points.append(' ');
            }
            points.append(lat - prevLat).append(',').append(lng - prevLng);
            prevLat = lat;
            prevLng = lng;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("distance", (long)metres);
        summary.addProperty("travel_time", (long)(metres / (speed / 3.6) * 1000));
        JsonObject line = new JsonObject();
        line.addProperty("points", points.toString());
        JsonObject response = new JsonObject();
        response.add("summary", summary);
        response.add("line", line);
        return ok(response);
    }

    // Batch

    private JsonObject batch(String body, String auth)
    {
        JsonArray results = new JsonArray();
        for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject call = element.getAsJsonObject();
            String url = call.get("url").getAsString();
            int q = url.indexOf('?');
            String path = "/" + ((q < 0) ? url : url.substring(0, q));
            Map<String, String> query = parseQuery((q < 0) ? null : url.substring(q + 1));
            String callBody = call.has("body") ? call.get("body").toString() : null;
            _requests.add(call.get("method").getAsString() + " " + path);
            results.add(dispatch(call.get("method").getAsString(), path, query, callBody, auth).json);
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        return ok(response);
    }

    // Helpers

    private static JsonObject ok(JsonObject response)
    {
        JsonObject json = new JsonObject();
        json.addProperty("result", "ok");
        json.add("response", response);
        json.add("meta", meta(null, null));
        return json;
    }

    private static JsonObject failure(String error, String detail)
    {
        JsonObject json = new JsonObject();
        json.addProperty("result", "failure");
        json.add("response", JsonNull.INSTANCE);
        json.add("meta", meta(error, detail));
        return json;
    }

    private static JsonObject meta(String error, String detail)
    {
        JsonObject meta = new JsonObject();
        meta.addProperty("time", System.currentTimeMillis());
        if (null != error) {
            meta.addProperty("error", error);
            meta.addProperty("error_detail", detail);
        }
        return meta;
    }

    private static String string(JsonObject json, String key)
    {
        JsonElement value = json.get(key);
        return (null == value || value.isJsonNull()) ? null : value.getAsString();
    }

    private static double[] parseLatLng(String text)
    {
        if (null == text) {
            return null;
        }
        String[] parts = text.split(",");
        return (2 == parts.length) ? new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) } : null;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2)
    {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371009.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Map<String, String> parseQuery(String raw)
    {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (null == raw || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode((eq < 0) ? pair : pair.substring(0, eq), "UTF-8");
                String value = (eq < 0) ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(key, value);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException
    {
        byte[] data = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
