package com.brilabex.aura.navigate;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormedex.gpsoffline.activity.Launcher;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.ObjectHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.host.ShadowCountedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as the launcher starts it, past its first run, with location permission and
 * GPS on; and what the tests of the screens do with it.
 */
public final class LaunchedApp {

    private final ActivityController<OfflineHomeActivity> mController;

    private LaunchedApp(ActivityController<OfflineHomeActivity> controller) {
        mController = controller;
    }

    public static LaunchedApp launch() {
        return launch(Launcher.launcherIntent());
    }

    /**
     * Starts the activity the intent names: OfflineHomeActivity, or the launcher's splash that
     * goes on to it.
     */
    public static LaunchedApp launch(Intent intent) {
        Launcher.notFirstRun();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LaunchedApp app = new LaunchedApp(OfflineHomeActivity.class.getName().equals(intent.getComponent().getClassName())
                ? Robolectric.buildActivity(OfflineHomeActivity.class, intent).setup() : Launcher.throughSplash(intent));
        app.settle();
        return app;
    }

    public OfflineHomeActivity activity() {
        return mController.get();
    }

    /**
     * Lets the engine's thread, the AsyncTasks' background work and the main looper run what they
     * were handed, drawing the screen each 100 ms as Android does.
     */
    public void settle() {
        final View decor = activity().getWindow().getDecorView();
        final Bitmap frame = decor.getWidth() > 0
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

    public Fragment inLayer(int layer) {
        return activity().getSupportFragmentManager().findFragmentById(layer);
    }

    public Fragment byTag(String tag) {
        return activity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Replaces the layer's screen the way the app does.
     */
    public void replace(int layer, Class<? extends AbstractScreenFragment> screen, String tag, Bundle data) {
        Fragments.getBuilder(activity(), layer).forClass(screen).withTag(tag).setData(data).replace();
        settle();
    }

    /**
     * Adds the screen over the layer, with a back stack entry, the way the app does.
     */
    public void add(int layer, Class<? extends AbstractScreenFragment> screen, String tag, Bundle data) {
        Fragments.getBuilder(activity(), layer).forClass(screen).withTag(tag).setData(data).addToBackStack(true).add();
        settle();
    }

    public <T extends View> T view(int id) {
        return (T) activity().findViewById(id);
    }

    /**
     * The shown text view under the root whose text is the given one, or null.
     */
    public static TextView findText(View root, String text) {
        return findText(root, text, true);
    }

    /**
     * The text view under the root whose text is the given one, shown or not (e.g. a toast's),
     * or null.
     */
    public static TextView findText(View root, String text, boolean shownOnly) {
        if (root instanceof TextView && (!shownOnly || root.isShown()) && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the cell of the (open) menu with the given title.
     */
    public void tapCell(View menu, String title) {
        android.support.v7.widget.RecyclerView cells = findRecycler(menu);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (findText(cells.getChildAt(i), title) != null) {
                cells.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    private static android.support.v7.widget.RecyclerView findRecycler(View root) {
        if (root instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = findRecycler(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void finish() {
        mController.pause().stop().destroy();
        settle();
    }
}
