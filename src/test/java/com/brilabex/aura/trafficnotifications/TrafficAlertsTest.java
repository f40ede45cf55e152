package com.brilabex.aura.trafficnotifications;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.generated.features.BrilabexFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import testserver.RoutingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-to-work traffic alerts: the daily alarm, and on it the routing API's travel time for the
 * two places becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficAlertsTest {
    private static final float HOME_LAT = 50.0755F;
    private static final float HOME_LON = 14.4378F;
    private static final float WORK_LAT = 49.1951F;
    private static final float WORK_LON = 16.6068F;

    private final Application mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    private RoutingServer mServer;

    @Before
    public void setUp() throws IOException {
        // what the A/B test OM_INCIDENTS switches on
        BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS = true;
        mServer = new RoutingServer();
        mPrefs.edit()
                .putString(TrafficNotificationService.PREF_ROUTING_API_URL, mServer.getUrl())
                .putFloat(mContext.getString(R.string.settings_route_traffic_notifications_home_lat), HOME_LAT)
                .putFloat(mContext.getString(R.string.settings_route_traffic_notifications_home_lon), HOME_LON)
                .putFloat(mContext.getString(R.string.settings_route_traffic_notifications_work_lat), WORK_LAT)
                .putFloat(mContext.getString(R.string.settings_route_traffic_notifications_work_lon), WORK_LON)
                .putBoolean(mContext.getString(R.string.settings_route_traffic_notifications_home_to_work), true)
                .putInt(mContext.getString(R.string.settings_route_traffic_notifications_home_to_work_hour), 7)
                .putInt(mContext.getString(R.string.settings_route_traffic_notifications_home_to_work_minute), 30)
                .commit();
    }

    @After
    public void tearDown() {
        BrilabexFeatures.FEATURE_TRAFFIC_NOTIFICATIONS = false;
        mServer.close();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmAsksTheRoutingApiAndNotifiesTheTimeWithTraffic() throws InterruptedException {
        mServer.setDelayShare(0.5);

        new TrafficAlarmReciever().onReceive(mContext,
                new Intent(mContext, TrafficAlarmReciever.class).setAction(TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK));
        final Intent started = shadowOf(mContext).getNextStartedService();
        assertEquals(TrafficNotificationService.class.getName(), started.getComponent().getClassName());
        // the next day's alarm is set as it fires
        assertNotNull(alarms().getNextScheduledAlarm());

        // off the main thread, as the system runs it; it returns only once the answer is shown
        final TrafficNotificationService service = Robolectric.setupService(TrafficNotificationService.class);
        final Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        for (int i = 0; i < 200 && worker.isAlive(); i++) {
            worker.join(10);
            ShadowLooper.idleMainLooper();
        }

        final NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification = shadowOf(notifications).getNotification(7);
        assertNotNull(notification);

        final List<RoutingServer.Request> requests = mServer.getRequests();
        assertEquals(1, requests.size());
        assertEquals(HOME_LAT, requests.get(0).startLat, 1e-4);
        assertEquals(WORK_LON, requests.get(0).endLon, 1e-4);
        assertTrue(requests.get(0).query.contains("travelMode=car"));

        final int travelTime = RoutingServer.travelTimeSeconds(HOME_LAT, HOME_LON, WORK_LAT, WORK_LON);
        final int withDelay = travelTime + (int) Math.round(travelTime * 0.5);
        final String time = String.format("%dh %dmin", withDelay / 3600, (withDelay % 3600) / 60);
        assertEquals("Travel time to work", shadowOf(notification).getContentTitle().toString());
        assertEquals(time + " with traffic", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void alarmIsSetForTheNextTimeOfDay() {
        // the app's clock (Robolectric's, from 0) reads the time of day as the device's does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TrafficAlarmReciever.setAlarm(mContext, TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK);

        final ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        final Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        final long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now - 1000 && alarm.triggerAtTime <= now + 24L * 3600 * 1000);
    }

    @Test
    public void noAlarmWhileSwitchedOffOrWithoutWork() {
        mPrefs.edit().putBoolean(mContext.getString(R.string.settings_route_traffic_notifications_home_to_work), false).commit();
        TrafficAlarmReciever.setAlarm(mContext, TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK);
        assertNull(alarms().getNextScheduledAlarm());

        mPrefs.edit().putBoolean(mContext.getString(R.string.settings_route_traffic_notifications_home_to_work), true)
                .remove(mContext.getString(R.string.settings_route_traffic_notifications_work_lat)).commit();
        TrafficAlarmReciever.setAlarm(mContext, TrafficNotificationService.ACTION_TRAFFIC_HOME_TO_WORK);
        assertNull(alarms().getNextScheduledAlarm());
    }
}
