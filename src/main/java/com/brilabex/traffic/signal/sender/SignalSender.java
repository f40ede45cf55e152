package com.brilabex.traffic.signal.sender;

import android.content.Context;
import android.location.Location;

import com.brilabex.identification.DeviceIdentification;
import com.brilabex.traffic.signal.data.SignalInfoEntity;
import com.brilabex.traffic.signal.database.LocationDeserializer;
import com.brilabex.traffic.signal.database.LocationSerializer;
import com.brilabex.traffic.signal.database.SignalDbHelper;
import com.brilabex.traffic.utils.sender.AzureSender;
import com.brilabex.traffic.utils.sender.EventHubSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Posts each signal snapshot to the signal event hub as JSON. A snapshot that can't be sent
 * (offline, or the hub refused it) goes to the signal cache, which the cache job sends later.
 */
public class SignalSender extends AzureSender<SignalInfoEntity, SignalInfoEntity> {

    private static final long TOKEN_VALIDITY_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(1);

    private final Context mContext;
    private final EventHubSettings mSettings;
    private final Gson mGson;

    private SignalSender(Context context, DeviceIdentification.DeviceData deviceData) {
        super(deviceData);
        mContext = context.getApplicationContext();
        mSettings = EventHubSettings.read(context, EventHubSettings.META_SIGNAL_HUB);
        mGson = new GsonBuilder()
                .registerTypeAdapter(Location.class, new LocationSerializer())
                .registerTypeAdapter(Location.class, new LocationDeserializer())
                .create();
    }

    /**
     * @param deviceData null to look it up from {@code context}
     */
    public static SignalSender subscribeTo(Observable<SignalInfoEntity> signalObservable,
                                           Context context,
                                           DeviceIdentification.DeviceData deviceData) {
        final SignalSender sender = new SignalSender(context, deviceData != null ? deviceData
                : DeviceIdentification.getDeviceData(context));
        sender.subscribe(context, signalObservable);
        return sender;
    }

    @Override
    protected Disposable subscribeInternal(Observable<SignalInfoEntity> dataObservable) {
        return dataObservable.subscribe(entity -> {
            if (!sendData(entity)) {
                cache(entity);
            }
        }, Throwable::printStackTrace);
    }

    private void cache(SignalInfoEntity entity) {
        final SignalDbHelper dbHelper = new SignalDbHelper(mContext);
        try {
            dbHelper.insert(mGson.toJson(entity), entity.getTimeStamp());
        } finally {
            dbHelper.close();
        }
    }

    @Override
    protected void writeData(ByteArrayOutputStream bos, SignalInfoEntity data) throws IOException {
        bos.write(mGson.toJson(data).getBytes(Charset.forName("UTF-8")));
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
