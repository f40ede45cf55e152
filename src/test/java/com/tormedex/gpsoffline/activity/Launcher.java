package com.tormedex.gpsoffline.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.settings.data.SettingsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.host.ShadowCountedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (the splash, then OfflineHomeActivity) and runs the
 * start-up, for the tests.
 */
public final class Launcher {

    ActivityController<OfflineHomeActivity> mController;

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The engine stand-in starts as a fresh install; this makes it an installed one. */
    public static void notFirstRun() {
        SettingsManager.nativeSetFirstRunAsync(false);
        ObjectHandler.postAndWait(() -> { });
    }

    /**
     * Starts the launcher activity (the ads library's splash) with the intent, lets it run, and
     * starts the home screen it opens.
     */
    public static ActivityController<OfflineHomeActivity> throughSplash(Intent intent) {
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent home = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(OfflineHomeActivity.class, home).setup();
    }

    OfflineHomeActivity launch(Intent intent) {
        mController = throughSplash(intent);
        settle();
        return mController.get();
    }

    /**
     * Lets the engine's thread, the AsyncTasks' background work and the main looper run what was
     * handed to them, drawing the screen each 100 ms as Android does (animations such as the
     * drawer's move on while drawn).
     */
    void settle() {
        final View decor = mController != null ? mController.get().getWindow().getDecorView() : null;
        final Bitmap frame = decor != null && decor.getWidth() > 0
                ? Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888) : null;
        for (int i = 0; i < 10; i++) {
            ObjectHandler.postAndWait(() -> { });
            ShadowCountedAsyncTask.awaitBackgroundWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (frame != null) {
                decor.draw(new Canvas(frame));
            }
        }
    }

    void finish() {
        if (mController != null) {
            mController.pause().stop().destroy();
            settle();
        }
    }
}
