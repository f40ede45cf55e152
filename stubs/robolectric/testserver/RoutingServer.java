package testserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Replacement of the routing API that the traffic alerts ask for a trip's time, on 127.0.0.1 at an
 * ephemeral port: {@code GET /routing/1/calculateRoute/LAT,LON:LAT,LON/json?traffic=..&travelMode=..&key=..}
 * answers one route whose summary it computes from the two points: the great-circle distance
 * driven at 50 km/h, and a traffic delay of the share of that time the test sets (none by
 * default). Anything else gets 400 or 404. Each route asked for is recorded.
 */
public final class RoutingServer implements Closeable {
    public static final String BASE_PATH = "/routing/1/calculateRoute";
    private static final double SPEED_METERS_PER_SECOND = 50_000 / 3600.0;
    private static final double EARTH_RADIUS_METERS = 6_371_000;

    public static final class Request {
        public final double startLat;
        public final double startLon;
        public final double endLat;
        public final double endLon;
        public final String query;

        Request(double startLat, double startLon, double endLat, double endLon, String query) {
            this.startLat = startLat;
            this.startLon = startLon;
            this.endLat = endLat;
            this.endLon = endLon;
            this.query = query;
        }
    }

    private final HttpServer mServer;
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    private volatile double mDelayShare;

    public RoutingServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext(BASE_PATH, this::handle);
        mServer.start();
    }

    /**
     * The base address the app is to use (its routing API setting).
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + BASE_PATH;
    }

    /**
     * The traffic delay as a share of the travel time, e.g. 0.5 for half of it.
     */
    public void setDelayShare(double share) {
        mDelayShare = share;
    }

    public List<Request> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /**
     * Travel time in seconds between two points at the server's speed.
     */
    public static int travelTimeSeconds(double startLat, double startLon, double endLat, double endLon) {
        final double phi1 = Math.toRadians(startLat);
        final double phi2 = Math.toRadians(endLat);
        final double dPhi = phi2 - phi1;
        final double dLambda = Math.toRadians(endLon - startLon);
        final double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        final double distance = 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (int) Math.round(distance / SPEED_METERS_PER_SECOND);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            final URI uri = exchange.getRequestURI();
            final String rest = uri.getPath().substring(BASE_PATH.length());
            // "/LAT,LON:LAT,LON/json"
            if (!rest.startsWith("/") || !rest.endsWith("/json")) {
                send(exchange, 404, "");
                return;
            }
            final String[] points = rest.substring(1, rest.length() - "/json".length()).split(":");
            final double[] start = parsePoint(points.length == 2 ? points[0] : null);
            final double[] end = parsePoint(points.length == 2 ? points[1] : null);
            if (start == null || end == null) {
                send(exchange, 400, "{\"error\":\"bad points\"}");
                return;
            }
            mRequests.add(new Request(start[0], start[1], end[0], end[1], uri.getRawQuery()));

            final int travelTime = travelTimeSeconds(start[0], start[1], end[0], end[1]);
            final int delay = (int) Math.round(travelTime * mDelayShare);
            send(exchange, 200, String.format(Locale.US,
                    "{\"routes\":[{\"summary\":{\"travelTimeInSeconds\":%d,\"trafficDelayInSeconds\":%d}}]}", travelTime, delay));
        } finally {
            exchange.close();
        }
    }

    private static double[] parsePoint(String point) {
        if (point == null) {
            return null;
        }
        final String[] parts = point.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
