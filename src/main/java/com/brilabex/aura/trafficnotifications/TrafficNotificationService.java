/*
 * Runs one routing request per alarm intent and posts a notification with the trip's travel time
 * and traffic level. handleGetTraffic reads the trip's endpoints from preferences, falling back to
 * the last known location for a missing start. It then sends an asynchronous Retrofit request and
 * leaves its latch in mRequestDone. onHandleIntent waits on that latch and only then releases the
 * receiver's wake lock. The callback turns the first route's summary into a notification through
 * showNotification, getFormattedTime and getTrafficLevelFromDelay.
 */
package com.brilabex.aura.trafficnotifications;

import android.Manifest;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.squareup.okhttp.OkHttpClient;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.widget.helpers.NaviHelper;
import com.brilabex.widget.location.ComparableLocation;
import com.brilabex.widget.tomtom.PlacePoint;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class TrafficNotificationService extends IntentService {
    private final RestAdapter mTomTomRestAdapter;
    /**
     * Set only while one intent is handled; IntentService handles intents one at a time on its
     * worker thread, so a single field is enough.
     */
    private CountDownLatch mRequestDone;

    public static final String ACTION_TRAFFIC_HOME_TO_WORK = "ACTION_TRAFFIC_HOME_TO_WORK";
    public static final String ACTION_TRAFFIC_WORK_TO_HOME = "ACTION_TRAFFIC_WORK_TO_HOME";
    public static final String PREF_ROUTING_API_URL = "traffic_routing_api_url";

    public TrafficNotificationService() {
        super("TrafficNotifications");
        mTomTomRestAdapter = new RestAdapter.Builder()
                .setEndpoint(new Endpoint() {
                    // The routing API's address may be set in the default preferences.
                    @Override
                    public String getUrl() {
                        return PreferenceManager.getDefaultSharedPreferences(TrafficNotificationService.this)
                                .getString(PREF_ROUTING_API_URL, "https://1api.tomtom.com/routing/1/calculateRoute");
                    }

                    @Override
                    public String getName() {
                        return "routing";
                    }
                })
                .setClient(new OkClient(new OkHttpClient()))
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Cleared first so an early return in handleGetTraffic skips the wait instead of waiting
        // on an earlier intent's latch.
        mRequestDone = null;
        handleGetTraffic(intent);
        // Waits for a routing request that was sent, so the service and the wake lock outlast it.
        if (mRequestDone != null) {
            try {
                mRequestDone.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the wake lock is still released below.
                Thread.currentThread().interrupt();
            }
            mRequestDone = null;
        }
        // Must run on every path, or the wake lock taken by startWakefulService for this intent
        // stays held.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Handle traffic notifications
     **/
    private void handleGetTraffic(final Intent intent) {
        final String action = intent.getAction();
        final float[] startPos = new float[2];
        final float[] endPos = new float[2];

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Home-to-work starts at home and ends at work, and the other action swaps them; -181 is
        // the default meaning a coordinate was never stored.
        if (ACTION_TRAFFIC_HOME_TO_WORK.equals(action)) {
            startPos[0] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_home_lat),
                    -181);
            startPos[1] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_home_lon),
                    -181);
            endPos[0] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_work_lat), -181);
            endPos[1] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_work_lon), -181);
        } else if (ACTION_TRAFFIC_WORK_TO_HOME.equals(action)) {
            endPos[0] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_home_lat), -181);
            endPos[1] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_home_lon), -181);
            startPos[0] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_work_lat), -181);
            startPos[1] = sharedPref.getFloat(getString(R.string.settings_route_traffic_notifications_work_lon), -181);
        } else {
            return;
        }

        final ComparableLocation startLoc = new ComparableLocation("Brilabex");
        final ComparableLocation endLoc = new ComparableLocation("Brilabex");

        // Without a destination there is nothing to route to, so the intent ends with no request
        // and no notification.
        if (endPos[0] == -181 || endPos[1] == -181) {
            return;
        }

        endLoc.setLatitude(endPos[0]);
        endLoc.setLongitude(endPos[1]);

        // A missing start falls back to the passive provider's last fix, which needs either
        // location permission; no permission or no fix means no request.
        if (startPos[0] == -181 || startPos[1] == -181) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Location lastLocation = locationManager.getLastKnownLocation(
                        LocationManager.PASSIVE_PROVIDER);
                if (lastLocation == null) {
                    return;
                }

                startLoc.setLatitude(lastLocation.getLatitude());
                startLoc.setLongitude(lastLocation.getLongitude());
            }
            else {
                return;
            }

        } else {
            startLoc.setLatitude(startPos[0]);
            startLoc.setLongitude(startPos[1]);
        }

        final String accessToken = "YOUR_TOMTOM_API_KEY";

        // The callback runs on another thread while onHandleIntent waits for it; a failure or an
        // empty route list posts nothing.
        final CountDownLatch requestDone = new CountDownLatch(1);
        final Callback<TomTomRouteSummaryReponse> tomTomRouteSummaryCallback = new Callback
                <TomTomRouteSummaryReponse>() {
            @Override
            public void success(TomTomRouteSummaryReponse routeSummaryResponse, Response response) {
                try {
                    // Only the first route is shown.
                    if (!routeSummaryResponse.routes.isEmpty()) {
                        TomTomRoute route = routeSummaryResponse.routes.get(0);
                        showNotification(route.routeSummary.travelTimeInSeconds, route.routeSummary
                                .trafficDelayInSeconds, endLoc, action);
                    }
                } finally {
                    // In finally so the latch opens even if building the notification throws;
                    // otherwise onHandleIntent would wait forever.
                    requestDone.countDown();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                requestDone.countDown();
            }
        };
        mRequestDone = requestDone;

        TomTomApi tomTomApi = mTomTomRestAdapter.create(TomTomApi.class);
        // PlacePoint formats each position for the path; traffic is requested and the travel mode
        // is car.
        tomTomApi.getRouteSummary(PlacePoint.getStringPositionOfPoint(startLoc.getLatitude(),
                        startLoc.getLongitude()), PlacePoint.getStringPositionOfPoint(endLoc.getLatitude(),
                        endLoc.getLongitude()), true, "car", accessToken,
                tomTomRouteSummaryCallback
        );
    }

    /**
     * The notification opens a view intent for the destination's coordinates, and it always uses
     * id 7, so each new one replaces the previous one.
     */
    private void showNotification(int travelTime, int delay, Location destination, String action) {

        Intent mainIntent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(NaviHelper.createStringUriFromPosition((float)destination.getLatitude(),
                        (float)destination.getLongitude())));

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, mainIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        // The shown time is travel time plus delay: for example, 1500 s and 300 s give 1800 s,
        // which is formatted as 30 minutes.
        TrafficNotification trafficNotification = new TrafficNotification(this, action,
                getFormattedTime(travelTime + delay), getTrafficLevelFromDelay(delay, travelTime),
                resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService
                (NOTIFICATION_SERVICE);
        notificationManager.notify(7, trafficNotification.getNotification());
    }

    /**
     * Splits the seconds into days, hours, minutes and seconds, printing the two largest units
     * when days or hours exist and one unit otherwise. Example: 3725 s gives 0 days, 1 hour, 2
     * minutes (62 - 60) and 5 seconds, so the hour branch prints 1 hour and 2 minutes with the
     * short unit strings.
     */
    private String getFormattedTime(int secondsTotal) {
        Resources res = getResources();
        long days = TimeUnit.SECONDS.toDays(secondsTotal);
        long hours = TimeUnit.SECONDS.toHours(secondsTotal) - (days * 24);
        long mins = TimeUnit.SECONDS.toMinutes(secondsTotal) - (TimeUnit.SECONDS.toHours(secondsTotal) * 60);
        long secs = secondsTotal - (TimeUnit.SECONDS.toMinutes(secondsTotal) * 60);

        if (days > 0) {
            return String.format(Locale.getDefault(), "%d" + res.getString(R.string.time_day_short) + " %d" + res
                    .getString(R.string.time_hour_short), days, hours);
        } else if (hours > 0) {
            return String.format(Locale.getDefault(), "%d" + res.getString(R.string.time_hour_short) + " %d" + res
                    .getString(R.string.time_minute_short), hours, mins);
        } else if (mins > 0) {
            return String.format(Locale.getDefault(), "%d" + res.getString(R.string.time_minute), mins);
        } else {
            return String.format(Locale.getDefault(), "%d" + res.getString(R.string.time_second), secs);
        }
    }

    /**
     * Returns -1 for no delay; otherwise it compares the delay with two power curves of travel
     * time, giving 2 above the first, 1 above the second and 0 below both. Example: for 1000 s the
     * curves are about 149.5 s and 72.6 s, so a 100 s delay gives 1.
     */
    private int getTrafficLevelFromDelay(int delay, int travelTime) {
        if (delay == 0) {
            return -1;
        }

        if (delay > 1.1654 * Math.pow(travelTime, 0.7027)) {
            return 2;
        }

        if (delay > 0.8095 * Math.pow(travelTime, 0.6508)) {
            return 1;
        }

        return 0;
    }
}
