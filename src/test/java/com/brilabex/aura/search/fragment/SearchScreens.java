package com.brilabex.aura.search.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brilabex.aura.helper.ObjectHandler;
import com.tormedex.gpsoffline.activity.Launcher;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.host.ShadowCountedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (not on its first run) and lets it settle, for the tests of
 * the screens opened from it.
 */
public final class SearchScreens {

    private SearchScreens() {
    }

    /**
     * Lets the engine's thread, the AsyncTasks' background work and the main looper run what was
     * handed to them: ten rounds of 100 ms, then on while they still hand the main looper work (a
     * chain of engine calls, such as the nearby groups, one a round, may be longer than ten).
     */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            ObjectHandler.postAndWait(() -> { });
            ShadowCountedAsyncTask.awaitBackgroundWork();
            if (i >= 10 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static ActivityController<OfflineHomeActivity> launch() {
        Launcher.notFirstRun();
        final ActivityController<OfflineHomeActivity> controller = Launcher.throughSplash(Launcher.launcherIntent());
        settle();
        return controller;
    }

    public static void close(ActivityController<OfflineHomeActivity> controller) {
        controller.pause().stop().destroy();
        settle();
    }

    public static Fragment inLayer(OfflineHomeActivity activity, int layer) {
        return activity.getSupportFragmentManager().findFragmentById(layer);
    }
}
