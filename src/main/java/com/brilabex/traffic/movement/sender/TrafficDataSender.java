package com.brilabex.traffic.movement.sender;

import android.content.Context;

import com.brilabex.identification.DeviceIdentification;
import com.brilabex.identification.Session;
import com.brilabex.traffic.movement.data.FcdEntity;
import com.brilabex.traffic.utils.sender.AzureSender;
import com.brilabex.traffic.utils.sender.EventHubSettings;
import com.google.gson.stream.JsonWriter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Posts movement (FCD) records to the FCD event hub, in batches of up to a minute of fixes, as a
 * JSON array. A batch that can't be sent is dropped: traffic data is only worth it while fresh.
 */
public class TrafficDataSender extends AzureSender<FcdEntity, List<FcdEntity>> {

    /** A minute of fixes at the collector's 5 s interval */
    private static final int BATCH_SIZE = 12;
    private static final long BATCH_TIMESPAN_IN_SECONDS = 60;
    private static final long TOKEN_VALIDITY_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(1);

    private final EventHubSettings mSettings;

    private TrafficDataSender(EventHubSettings settings, DeviceIdentification.DeviceData deviceData) {
        super(deviceData);
        mSettings = settings;
    }

    public static TrafficDataSender subscribeTo(Observable<FcdEntity> fcdObservable, Context context,
                                                DeviceIdentification.DeviceData deviceData) {
        final TrafficDataSender sender = new TrafficDataSender(
                EventHubSettings.read(context, EventHubSettings.META_FCD_HUB), deviceData);
        sender.subscribe(context, fcdObservable);
        return sender;
    }

    @Override
    protected Disposable subscribeInternal(Observable<FcdEntity> dataObservable) {
        return dataObservable
                .buffer(BATCH_TIMESPAN_IN_SECONDS, TimeUnit.SECONDS, Schedulers.io(), BATCH_SIZE)
                .filter(batch -> !batch.isEmpty())
                .subscribe(batch -> sendData(batch, continueSession()), Throwable::printStackTrace);
    }

    /**
     * Records sent within 20 minutes of the previous ones stay in the same session; after a
     * longer pause a new session starts.
     */
    private static Session continueSession() {
        final Session session = Session.getInstance();
        synchronized (session) {
            if (session.isValid()) {
                session.refresh();
            } else {
                session.reset();
            }
        }
        return session;
    }

    @Override
    protected void writeData(ByteArrayOutputStream bos, List<FcdEntity> batch) throws IOException {
        final JsonWriter writer = new JsonWriter(
                new OutputStreamWriter(bos, Charset.forName("UTF-8")));
        writer.beginArray();
        for (FcdEntity fcd : batch) {
            writer.beginObject();
            writer.name("time").value(fcd.getTime());
            writer.name("lat").value(fcd.getLatitude());
            writer.name("lon").value(fcd.getLongitude());
            writer.name("alt").value(fcd.getAltitude());
            writer.name("hAcc").value(fcd.getHAccuracy());
            writer.name("vAcc").value(fcd.getVAccuracy());
            writer.name("bearing").value(fcd.getBearing());
            writer.name("speed").value(fcd.getSpeed());
            writer.name("country").value(fcd.getCountryCode());
            writer.name("foreground").value(fcd.isForeground());
            writer.endObject();
        }
        writer.endArray();
        writer.flush();
    }

    @Override
    protected String getEventHubServiceNamespace() {
        return mSettings.getNamespace();
    }

    @Override
    protected String getEventHubPath() {
        return mSettings.getHub();
    }

    @Override
    protected String getEventHubKeyName() {
        return mSettings.getKeyName();
    }

    @Override
    protected String getEventHubKey() {
        return mSettings.getKey();
    }

    @Override
    protected Date getEventHubTokenExpiryDate() {
        return new Date(System.currentTimeMillis() + TOKEN_VALIDITY_IN_MILLISECONDS);
    }

    @Override
    protected void setConnectionProperties(HttpURLConnection urlConnection) {
        urlConnection.setRequestProperty("n", String.valueOf(mNetworkType)); //NetworkType
    }
}
