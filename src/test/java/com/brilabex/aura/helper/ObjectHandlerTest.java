package com.brilabex.aura.helper;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObjectHandlerTest {

    @Test
    public void postedWorkRunsInOrderOffTheCallersThread() {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        for (int i = 0; i < 20; i++) {
            final int n = i;
            ObjectHandler.post(() -> {
                threads.add(Thread.currentThread());
                order.add(n);
            });
        }
        ObjectHandler.postAndWait(() -> order.add(20));

        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
        for (Thread thread : threads) {
            assertNotSame(Thread.currentThread(), thread);
            assertSame(threads.get(0), thread);
        }
    }

    @Test
    public void executeHandsBackTheValueOrTheDefaultWhenTheCallFails() {
        assertEquals("core", new ObjectHandler<String>(() -> ObjectHandler.isCoreThread() ? "core" : "caller")
                .execute().get("none"));

        ObjectHandler<Integer> failed = new ObjectHandler<Integer>(() -> {
            throw new IllegalStateException("engine failed");
        }).execute();
        assertEquals(Integer.valueOf(-1), failed.get(-1));
    }

    @Test
    public void listenerGetsTheValueOnTheMainThread() {
        final AtomicReference<Integer> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        new ObjectHandler<Integer>(() -> 42).execute(value -> {
            result.set(value);
            thread.set(Thread.currentThread());
        });

        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(42), result.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void workStartedOnTheCoreThreadRunsAtOnce() {
        Integer nested = new ObjectHandler<Integer>(() -> new ObjectHandler<Integer>(() -> 7).execute().get(0))
                .execute().get(0);
        assertEquals(Integer.valueOf(7), nested);
    }
}
