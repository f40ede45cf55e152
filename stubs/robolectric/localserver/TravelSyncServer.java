// Stand-in for the trip-sync server, run on this machine by the test or run that needs it
// (127.0.0.1, a free port). It holds trips as the JSON it is given and serves them as
// {server_timestamp, data:{trips}}: GET /trips/list?since=T lists the trips changed after T (all
// without T) as {id, is_deleted}; GET /trips?ids=a,b gives those trips in full.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TravelSyncServer {

    private final HttpServer mServer;
    private final Map<String, JsonObject> mTrips = new LinkedHashMap<>();
    private final Map<String, Long> mChangedAt = new HashMap<>();
    private long mClock;

    public TravelSyncServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/trips/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, listTrips(query(exchange).get("since")));
            }
        });
        mServer.createContext("/trips", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String ids = query(exchange).get("ids");
                answer(exchange, tripDetails(ids == null ? null : Arrays.asList(ids.split(","))));
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Adds a trip or replaces the one with its "id".
     */
    public synchronized void putTrip(JsonObject trip) {
        String id = trip.get("id").getAsString();
        mTrips.put(id, trip.deepCopy());
        mChangedAt.put(id, tick());
    }

    public synchronized void deleteTrip(String id) {
        JsonObject deleted = new JsonObject();
        deleted.addProperty("id", id);
        deleted.addProperty("is_deleted", true);
        mTrips.put(id, deleted);
        mChangedAt.put(id, tick());
    }

    private long tick() {
        mClock = Math.max(System.currentTimeMillis(), mClock + 1);
        return mClock;
    }

    private synchronized JsonObject listTrips(String since) {
        long after = since == null ? Long.MIN_VALUE : Long.parseLong(since);
        JsonArray trips = new JsonArray();
        for (Map.Entry<String, JsonObject> trip : mTrips.entrySet()) {
            if (mChangedAt.get(trip.getKey()) > after) {
                JsonObject item = new JsonObject();
                item.addProperty("id", trip.getKey());
                item.addProperty("is_deleted", trip.getValue().has("is_deleted") && trip.getValue().get("is_deleted").getAsBoolean());
                trips.add(item);
            }
        }
        return envelope(trips);
    }

    private synchronized JsonObject tripDetails(List<String> ids) {
        JsonArray trips = new JsonArray();
        if (ids != null) {
            for (String id : ids) {
                if (mTrips.containsKey(id)) {
                    trips.add(mTrips.get(id).deepCopy());
                }
            }
        }
        return envelope(trips);
    }

    private JsonObject envelope(JsonArray trips) {
        JsonObject data = new JsonObject();
        data.add("trips", trips);
        JsonObject body = new JsonObject();
        body.addProperty("server_timestamp", Long.toString(mClock));
        body.add("data", data);
        return body;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes;
        int status;
        if ("GET".equals(exchange.getRequestMethod())) {
            bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else {
            bytes = new byte[0];
            status = 405;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
