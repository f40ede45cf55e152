package com.brilabex.traffic.movement.collector;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.location.Location;
import android.location.LocationManager;

import com.brilabex.traffic.CollectorService;
import com.brilabex.traffic.movement.data.FcdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Which fixes become FCD records: accurate (20 m), real GPS fixes, once ten have come in a
 * continuous flow (less than 8 s apart); ten isolated ones in a row close the flow again.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficDataCollectorTest {

    private final List<Location> mFixes = new ArrayList<>();
    private long mElapsedSeconds;

    @Test
    public void fcdRecordsComeFromAContinuousFlowOfAccurateGpsFixes() {
        for (int i = 0; i < 9; i++) {
            fix(5, LocationManager.GPS_PROVIDER, 5, false);
        }
        fix(5, LocationManager.GPS_PROVIDER, 5, false);          // 10th continuous: sent
        fix(1, LocationManager.GPS_PROVIDER, 25, false);         // inaccurate
        fix(1, LocationManager.NETWORK_PROVIDER, 5, false);      // not GPS
        fix(1, LocationManager.GPS_PROVIDER, 5, true);           // mock
        fix(4, LocationManager.GPS_PROVIDER, 20, false);         // 7 s after the 10th: sent
        for (int i = 0; i < 9; i++) {
            fix(30, LocationManager.GPS_PROVIDER, 5, false);     // isolated, flow still open: sent
        }
        fix(30, LocationManager.GPS_PROVIDER, 5, false);         // 10th isolated closes the flow
        fix(5, LocationManager.GPS_PROVIDER, 5, false);          // continuous again, not yet sent

        List<Integer> sent = new ArrayList<>();
        for (FcdEntity fcd : collect()) {
            sent.add((int) fcd.getTime());
        }

        List<Integer> expected = new ArrayList<>();
        expected.add(9);
        expected.add(13);
        for (int i = 14; i < 23; i++) {
            expected.add(i);
        }
        assertEquals(expected, sent);
    }

    /** A fix {@code gapSeconds} after the previous one; its time is its index */
    private void fix(int gapSeconds, String provider, float accuracy, boolean mock) {
        mElapsedSeconds += gapSeconds;
        Location location = new Location(provider);
        location.setTime(mFixes.size());
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(mElapsedSeconds));
        location.setAccuracy(accuracy);
        location.setMock(mock);
        mFixes.add(location);
    }

    private List<FcdEntity> collect() {
        TrafficDataCollector collector = new TrafficDataCollector(new CollectorService() {
            @Override
            public void permissionNotGranted(String permission) {
            }

            @Override
            public boolean hasPermissionGranted(String permission) {
                return true;
            }

            @Override
            public boolean isForeground() {
                return false;
            }

            @Override
            public ContentResolver getContentResolver() {
                return null;
            }

            @Override
            public String getCountryCode(Location location) {
                return null;
            }
        });
        return Observable.<FcdEntity>create(emitter -> {
            for (Location location : mFixes) {
                collector.onLocationChanged(emitter, location);
            }
            emitter.onComplete();
        }).toList().blockingGet();
    }
}
