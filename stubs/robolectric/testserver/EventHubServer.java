package testserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowSystem;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement of the event-hub endpoint the traffic SDK posts to, on 127.0.0.1 at an ephemeral
 * port: {@code POST /HUB/messages} with a shared-access signature made with the server's key
 * (checked: key name, resource, expiry against the device clock, HMAC-SHA256 signature) stores
 * the message with its properties (the request headers) and answers 201; a bad signature gets
 * 401, anything else 404 or 405.
 */
public final class EventHubServer implements Closeable {

    public static final class Message {
        public final String hub;
        /** Request headers by lower-case name */
        public final Map<String, String> properties;
        public final byte[] body;

        Message(String hub, Map<String, String> properties, byte[] body) {
            this.hub = hub;
            this.properties = properties;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer mServer;
    private final String mKeyName;
    private final String mKey;
    private final List<Message> mMessages = new ArrayList<>();
    private int mRejected;

    private EventHubServer(String keyName, String key) throws IOException {
        mKeyName = keyName;
        mKey = key;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static EventHubServer start(String keyName, String key) throws IOException {
        return new EventHubServer(keyName, key);
    }

    /** The namespace endpoint the SDK's settings point at */
    public String getNamespace() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":"
                + mServer.getAddress().getPort();
    }

    public synchronized List<Message> getMessages(String hub) {
        List<Message> messages = new ArrayList<>();
        for (Message message : mMessages) {
            if (message.hub.equals(hub)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public synchronized int getRejectedCount() {
        return mRejected;
    }

    /**
     * Waits (in real time, up to 10 s) until the hub holds at least {@code count} messages.
     */
    public synchronized List<Message> awaitMessages(String hub, int count)
            throws InterruptedException {
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        List<Message> messages;
        while ((messages = getMessages(hub)).size() < count) {
            final long left = end - System.nanoTime();
            if (left <= 0) {
                break;
            }
            wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(left)));
        }
        return messages;
    }

    /**
     * Waits (in real time, up to 10 s) until {@code count} requests were refused.
     */
    public synchronized int awaitRejected(int count) throws InterruptedException {
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (mRejected < count) {
            final long left = end - System.nanoTime();
            if (left <= 0) {
                break;
            }
            wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(left)));
        }
        return mRejected;
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            final String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length != 3 || !"messages".equals(path[2])) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            final byte[] body = readAll(exchange.getRequestBody());
            if (!isAuthorized(exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Host"))) {
                synchronized (this) {
                    mRejected++;
                    notifyAll();
                }
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            final Map<String, String> properties = new HashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                properties.put(header.getKey().toLowerCase(Locale.ENGLISH),
                        header.getValue().isEmpty() ? "" : header.getValue().get(0));
            }
            synchronized (this) {
                mMessages.add(new Message(path[1], Collections.unmodifiableMap(properties), body));
                notifyAll();
            }
            exchange.sendResponseHeaders(201, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * {@code SharedAccessSignature sr=RESOURCE&sig=SIGNATURE&se=EXPIRY&skn=KEYNAME}: the resource
     * is this host, the expiry (seconds) not past on the device clock, and the signature the
     * Base64 HMAC-SHA256 of "RESOURCE\nEXPIRY" under the key.
     */
    private boolean isAuthorized(String authorization, String host) {
        final String prefix = "SharedAccessSignature ";
        if (authorization == null || !authorization.startsWith(prefix) || host == null) {
            return false;
        }
        final Map<String, String> fields = new HashMap<>();
        for (String pair : authorization.substring(prefix.length()).split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        final String resource = fields.get("sr");
        final String signature = fields.get("sig");
        final String expiry = fields.get("se");
        if (resource == null || signature == null || expiry == null
                || !mKeyName.equals(fields.get("skn"))) {
            return false;
        }
        try {
            final String hostName = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
            if (!hostName.equals(URLDecoder.decode(resource, "UTF-8"))) {
                return false;
            }
            if (Long.parseLong(expiry) < TimeUnit.MILLISECONDS.toSeconds(ShadowSystem.currentTimeMillis())) {
                return false;
            }
            final Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(mKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final String expected = Base64.getEncoder().encodeToString(
                    hmac.doFinal((resource + "\n" + expiry).getBytes(StandardCharsets.UTF_8)));
            return expected.equals(URLDecoder.decode(signature, "UTF-8"));
        } catch (UnsupportedEncodingException | NumberFormatException
                | java.security.GeneralSecurityException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
