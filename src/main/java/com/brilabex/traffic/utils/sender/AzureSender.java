package com.brilabex.traffic.utils.sender;

import android.os.SystemClock;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brilabex.identification.DeviceIdentification;
import com.brilabex.identification.Session;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class AzureSender<T, U> extends Sender<T> {

    private static final int MAX_RETRIES = 3;
    private final DeviceIdentification.DeviceData mDeviceData;

    public AzureSender(final DeviceIdentification.DeviceData deviceData) {
        mDeviceData = deviceData;
    }

    private URL getUrl(final String eventHubServiceNamespace, final String eventHubPath) {
        URL url = null;
        try {
            // Builds the hub's messages endpoint under the namespace endpoint (scheme, host and
            // port, from the settings); a malformed result yields null, which makes
            // openConnection below throw into the retry handling.
            url = new URL(String.format(Locale.ENGLISH, "%s/%s/messages",
                    eventHubServiceNamespace, eventHubPath));
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * @param url Address of resource
     * @param keyName Name of the shared access key associated with this interaction with the URL.
     * @param key SharedAccessKey
     * @param tokenExpiry Udt when token is defined to be invalid.
     *
     * @return Token, which must be set to the Authorization header when requesting for properties.
     */
    private static String generateEventHubSharedAccessSignatureToken(URL url, final String keyName,
            final String key,
            final Date tokenExpiry) {
        // Without a URL no token is produced and the caller sends a null Authorization header.
        if (url == null) {
            return null;
        }

        String token = null;
        try {
            // Expiry must be in whole seconds since the epoch, e.g. 1,500,000,000,000 ms becomes
            // 1,500,000,000.
            final long expiryTime = TimeUnit.SECONDS
                    .convert(tokenExpiry.getTime(), TimeUnit.MILLISECONDS);

            // Only the host is signed, so the token covers every path on that namespace.
            final String resourceName = URLEncoder.encode(url.getHost(), "UTF-8");
            // The signed string is the encoded resource and the expiry, separated by a newline;
            // both must match the sr and se fields below exactly.
            final String stringToSign = String
                    .format(Locale.ENGLISH, "%s\n%d", resourceName, expiryTime);

            // getBytes uses the platform default charset for both key and payload.
            final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            final Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(keySpec);

            String signature = Base64.encodeToString(hmac.doFinal(stringToSign.getBytes()),
                    Base64.NO_WRAP);

            // Base64 may contain plus, slash and equals, so the signature is URL-encoded before
            // being placed in the token.
            signature = URLEncoder.encode(signature, "UTF-8");

            token = String.format(Locale.ENGLISH,
                    "SharedAccessSignature sr=%s&sig=%s&se=%d&skn=%s", resourceName, signature,
                    expiryTime, keyName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Any signing failure is swallowed and yields null.
        return token;
    }

    private static void setCommonProperties(final HttpURLConnection urlConnection,
            final DeviceIdentification.DeviceData deviceData) {
        urlConnection.setRequestProperty("d", deviceData.getDeviceId()); //DeviceID
        urlConnection.setRequestProperty("a", deviceData.getAppId()); //AppName
        urlConnection.setRequestProperty("v", deviceData.getAppVersion()); //AppVersion
        urlConnection.setRequestProperty("l", deviceData.getLibVersion()); //LibVersion
        urlConnection.setRequestProperty("p", deviceData.getPlatform()); //Platform
        urlConnection.setRequestProperty("m", deviceData.getDeviceName()); //DeviceName
        urlConnection.setRequestProperty("b", deviceData.getDeviceManufacturer()); //DeviceManufacturer
        urlConnection.setRequestProperty("o", deviceData.getOsVersion()); //OSVersion
        urlConnection.setRequestProperty("t", deviceData.getAdvertisingId()); //AdvertisingId
    }

    protected final boolean sendData(final U data) {
        return sendData(data, Session.getInstance());
    }

    protected final boolean sendData(final U data, final Session session) {
        return sendDataInternal(data, session);
    }

    private boolean sendDataInternal(final U data, final Session session) {

        // Relies on connectivity broadcasts received since subscribing; before the first one
        // arrives this is false and nothing is sent.
        if (!isConnected()) {
            return false;
        }

        boolean isSuccess;
        boolean doRetry;

        int retries = 0;
        do {
            HttpURLConnection urlConnection = null;
            OutputStream out = null;
            // Zero marks a failure before any HTTP status was read, which disables retrying.
            int responseCode = 0;

            try {
                final URL url = getUrl(getEventHubServiceNamespace(), getEventHubPath());

                // Defining that connection is available to HTTP connections.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                urlConnection.setRequestMethod("POST");
                // "application/octet-stream" = binary mode
                urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
                urlConnection.setRequestProperty("Authorization",
                        generateEventHubSharedAccessSignatureToken(url, getEventHubKeyName(),
                                getEventHubKey(), getEventHubTokenExpiryDate()));
                // Session ID is used as partition key, so requests of one session are placed in same partition
                urlConnection.setRequestProperty("BrokerProperties", String
                        .format(Locale.ENGLISH, "{\"PartitionKey\":\"%s\"}",
                                session.getSessionId()));

                // No response body is read, only the status below (201 on success); input stays
                // enabled, since without it the host's HttpURLConnection never sends the request.
                urlConnection.setDoOutput(true);

                // Setting properties
                setCommonProperties(urlConnection, mDeviceData);
                setConnectionProperties(urlConnection);

                // Getting POST body
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The body is fully serialised in memory before the connection stream is opened,
                // so a writer exception never leaves a partial request.
                writeData(bos, data);

                out = new BufferedOutputStream(urlConnection.getOutputStream());

                // Writing body into Connection's OutputStream
                bos.writeTo(out);
                out.flush();

                responseCode = urlConnection.getResponseCode();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A failure closing the stream ends the whole send as failed, skipping any
                        // remaining retries.
                        return false;
                    }
                }
            }

            //! Server responses with code equal to 201 on every good POST
            isSuccess = responseCode == 201;

            if (!isSuccess) {
                // Up to three retries, four attempts in total, with the counter incremented on
                // every failed attempt; client errors 4xx and codes 306, 501 and 505 are treated
                // as permanent.
                doRetry = (retries++ < MAX_RETRIES) && (responseCode != 0)
                        && !((responseCode >= 400) && (responseCode < 500))
                        && (responseCode != 306) && (responseCode != 501)
                        && (responseCode != 505);
            }
            else {
                doRetry = false;
            }

            // Waits five seconds between attempts on the calling thread, which is an io scheduler
            // thread here.
            if (doRetry) {
                //noinspection CallToThreadSleepInsteadOfLockSupport
                SystemClock.sleep(5000);
            }
        } while (doRetry);

        return isSuccess;
    }

    /**
     * Writes the complete POST body for one item; an IOException counts as a failed attempt with
     * code 0.
     */
    protected abstract void writeData(ByteArrayOutputStream bos, U data) throws IOException;

    protected abstract String getEventHubServiceNamespace();

    protected abstract String getEventHubPath();

    protected abstract String getEventHubKeyName();

    protected abstract String getEventHubKey();

    /**
     * The expiry date bounds how long the generated signature stays valid.
     */
    protected abstract Date getEventHubTokenExpiryDate();

    /**
     * Sets properties on http connection, if any. May be an empty method.
     *
     * @param urlConnection HttpUrlConnection, that could still be modified.
     */
    protected abstract void setConnectionProperties(HttpURLConnection urlConnection);
}
