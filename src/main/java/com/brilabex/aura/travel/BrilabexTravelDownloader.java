package com.brilabex.aura.travel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.travel.api.BrilabexTravelTripDetail;
import com.brilabex.aura.travel.api.BrilabexTravelTripListItem;
import com.brilabex.aura.travel.api.BrilabexTravelTripsDetailsResponse;
import com.brilabex.aura.travel.api.BrilabexTravelTripsResponse;
import com.brilabex.aura.utils.RealmUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Syncs the user's trips from the trip-sync server into Realm: asks which trips changed since the
 * last sync, fetches the changed ones, stores them and drops the deleted ones, then records the
 * server's timestamp. One sync runs at a time; a call during a sync waits for its result.
 */
public final class BrilabexTravelDownloader {

    /**
     * Default-preferences key of the trip-sync server's base URL; with none set no sync can run.
     */
    public static final String PREF_SERVER_URL = "travel_sync_server_url";

    private static final List<TravelSyncCallback> sCallbacks = new ArrayList<>();
    private static boolean sSyncRunning = false;

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BrilabexTravelTripsResponse.class, new BrilabexTravelTripsResponse.Deserializer())
            .registerTypeAdapter(BrilabexTravelTripsDetailsResponse.class, new BrilabexTravelTripsDetailsResponse.Deserializer())
            .create();

    private BrilabexTravelDownloader() {
    }

    public static void performSync(Context context, TravelSyncCallback callback) {
        synchronized (sCallbacks) {
            if (callback != null) {
                sCallbacks.add(callback);
            }
            if (sSyncRunning) {
                return;
            }
            sSyncRunning = true;
        }
        new Sync(context.getApplicationContext()).start();
    }

    private static void finish(int result) {
        List<TravelSyncCallback> callbacks;
        synchronized (sCallbacks) {
            callbacks = new ArrayList<>(sCallbacks);
            sCallbacks.clear();
            sSyncRunning = false;
        }
        for (TravelSyncCallback callback : callbacks) {
            callback.onTravelSyncCompleted(result);
        }
    }

    /**
     * Told on the main thread when a request ended: with the parsed answer, or with the failure.
     */
    private interface Answer<T> {
        void onAnswer(T answer);

        void onFailure(Exception error);
    }

    private static final class Sync {

        private final Context mContext;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final OkHttpClient mClient = new OkHttpClient();
        private HttpUrl mServerUrl;
        private Realm mRealm;

        Sync(Context context) {
            mContext = context;
        }

        void start() {
            String serverUrl = PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREF_SERVER_URL, null);
            mServerUrl = TextUtils.isEmpty(serverUrl) ? null : HttpUrl.parse(serverUrl);
            if (mServerUrl == null) {
                end(TravelSyncCallback.RESULT_CONNECTION_ERROR);
                return;
            }
            mRealm = RealmUtils.getRealm(mContext);
            if (mRealm == null) {
                end(TravelSyncCallback.RESULT_STORAGE_ERROR);
                return;
            }

            // The first sync asks for all trips, later ones only for the changes since the last.
            BrilabexTravelSyncInfo lastSync = mRealm.where(BrilabexTravelSyncInfo.class).findFirst();
            HttpUrl.Builder url = mServerUrl.newBuilder().addPathSegment("trips").addPathSegment("list");
            if (lastSync != null) {
                url.addQueryParameter("since", lastSync.getServerTimestamp());
            }
            get(url.build(), BrilabexTravelTripsResponse.class, new Answer<BrilabexTravelTripsResponse>() {
                @Override
                public void onAnswer(BrilabexTravelTripsResponse response) {
                    onTripsChanged(response);
                }

                @Override
                public void onFailure(Exception error) {
                    onConnectionError(error);
                }
            });
        }

        private void onTripsChanged(final BrilabexTravelTripsResponse response) {
            final List<String> deletedIds = new ArrayList<>();
            List<String> changedIds = new ArrayList<>();
            if (response.getTrips() != null) {
                for (BrilabexTravelTripListItem trip : response.getTrips()) {
                    (trip.isDeleted() ? deletedIds : changedIds).add(trip.getId());
                }
            }
            if (changedIds.isEmpty()) {
                store(response.getServerTimestamp(), deletedIds, Collections.<BrilabexTravelTripDetail>emptyList());
                return;
            }
            HttpUrl url = mServerUrl.newBuilder().addPathSegment("trips")
                    .addQueryParameter("ids", TextUtils.join(",", changedIds)).build();
            get(url, BrilabexTravelTripsDetailsResponse.class, new Answer<BrilabexTravelTripsDetailsResponse>() {
                @Override
                public void onAnswer(BrilabexTravelTripsDetailsResponse details) {
                    List<BrilabexTravelTripDetail> trips = details.getTrips();
                    store(response.getServerTimestamp(), deletedIds,
                            trips != null ? trips : Collections.<BrilabexTravelTripDetail>emptyList());
                }

                @Override
                public void onFailure(Exception error) {
                    onConnectionError(error);
                }
            });
        }

        /**
         * Fetches and parses off the main thread; an error status or an unreadable answer is a
         * failure.
         */
        private <T> void get(HttpUrl url, final Class<T> answerClass, final Answer<T> answer) {
            mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    fail(e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("Trip-sync server answered " + response.code());
                        }
                        final T parsed = GSON.fromJson(response.body().charStream(), answerClass);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                answer.onAnswer(parsed);
                            }
                        });
                    } catch (Exception e) {
                        fail(e);
                    } finally {
                        try {
                            response.body().close();
                        } catch (IOException e) {
                            // nothing left to read
                        }
                    }
                }

                private void fail(final Exception error) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onFailure(error);
                        }
                    });
                }
            });
        }

        private void store(final String serverTimestamp, final List<String> deletedIds, final List<BrilabexTravelTripDetail> trips) {
            mRealm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (String id : deletedIds) {
                        realm.where(BrilabexTravelTripDetail.class).equalTo("mId", id).findAll().deleteAllFromRealm();
                    }
                    for (BrilabexTravelTripDetail trip : trips) {
                        if (trip.isDeleted()) {
                            realm.where(BrilabexTravelTripDetail.class).equalTo("mId", trip.getId()).findAll().deleteAllFromRealm();
                        } else {
                            trip.updateIsoCodes();
                            realm.copyToRealmOrUpdate(trip);
                        }
                    }
                    realm.delete(BrilabexTravelSyncInfo.class);
                    realm.copyToRealm(new BrilabexTravelSyncInfo(serverTimestamp));
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    mRealm.close();
                    finish(TravelSyncCallback.RESULT_OK);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    mRealm.close();
                    CrashlyticsHelper.logException("Travel", "Cannot store synced trips", error);
                    finish(TravelSyncCallback.RESULT_STORAGE_ERROR);
                }
            });
        }

        private void onConnectionError(Exception error) {
            mRealm.close();
            CrashlyticsHelper.logException("Travel", "Trip sync failed", error);
            finish(TravelSyncCallback.RESULT_CONNECTION_ERROR);
        }

        /**
         * Results found before any request are still reported later on the main thread, as all
         * others are.
         */
        private void end(final int result) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(result);
                }
            });
        }
    }
}
