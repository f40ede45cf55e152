package com.brilabex.aura.helper.EventReceivers;

import android.os.Looper;

import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkEventsReceiverTest {

    private static class RecordingListener implements ConnectionChangeListener {
        final List<Boolean> events = new ArrayList<>();
        boolean onMainThread = true;

        @Override
        public void onConnectionChanged(Boolean isConnected) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            events.add(isConnected);
        }
    }

    /**
     * The engine raises the event on its own thread; it reaches each registered listener on the
     * main thread, and none once they have unregistered.
     */
    @Test
    public void engineEventReachesRegisteredListenersOnlyOnMainThread() throws Exception {
        RecordingListener first = new RecordingListener();
        RecordingListener second = new RecordingListener();
        NetworkEventsReceiver.registerConnectionChangeListener(first);
        NetworkEventsReceiver.registerConnectionChangeListener(second);
        try {
            raiseFromEngineThread(true);
            assertTrue(first.events.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, first.events.size());
            assertEquals(Boolean.TRUE, first.events.get(0));
            assertEquals(1, second.events.size());
            assertTrue(first.onMainThread && second.onMainThread);
        } finally {
            NetworkEventsReceiver.unregisterConnectionChangeListener(first);
            NetworkEventsReceiver.unregisterConnectionChangeListener(second);
        }

        raiseFromEngineThread(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.events.size());
        assertEquals(1, second.events.size());
    }

    private static void raiseFromEngineThread(final boolean connected) throws InterruptedException {
        Thread engine = new Thread(() -> NetworkEventsReceiver.onConnectionChanged(connected));
        engine.start();
        engine.join();
    }
}
