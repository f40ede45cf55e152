package com.brilabex.aura.helper;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepeatingThreadTest {

    /**
     * As the start-up's promo web view does: retried every period while the condition fails, run
     * once when it holds, then finished.
     */
    @Test
    public void retriesUntilConditionHoldsThenRunsOnce() {
        final boolean[] ready = {false};
        final int[] negatives = {0};
        final int[] positives = {0};
        RepeatingThread thread = new RepeatingThread(new RepeatingThread.ExecutionOrder() {
            @Override
            public boolean runningCondition() {
                return ready[0];
            }

            @Override
            public boolean onPositive() {
                positives[0]++;
                return false;
            }

            @Override
            public boolean onNegative() {
                negatives[0]++;
                return true;
            }
        }, 300);
        thread.start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(3, negatives[0]);
        assertEquals(0, positives[0]);

        ready[0] = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, positives[0]);
        assertEquals(3, negatives[0]);
        assertTrue(thread.isFinished());
    }
}
