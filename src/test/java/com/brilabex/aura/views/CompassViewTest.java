package com.brilabex.aura.views;

import android.app.Activity;
import android.os.Looper;

import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassViewTest {

    @Test
    public void theCompassShowsOnlyWhileTheMapIsTurnedAwayFromNorth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompassView compass = new CompassView(activity);
        activity.setContentView(compass);
        settle();
        assertEquals(0f, compass.getAlpha(), 0.001f);

        MapEventsReceiver.onRotationChanged(45f);
        settle();
        assertEquals(1f, compass.getAlpha(), 0.001f);

        // within one degree of north counts as north up
        MapEventsReceiver.onRotationChanged(0.5f);
        settle();
        assertEquals(0f, compass.getAlpha(), 0.001f);
    }

    private static void settle() {
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
