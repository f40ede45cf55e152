package com.brilabex.aura.service;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.OnlineBaseDataActivity;
import com.brilabex.aura.BrilabexPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moving the data folder: the screen starts the mover, shows its progress and ends at home or in the retry dialog. */
@RunWith(RobolectricTestRunner.class)
public class MoveDataDirTest {

    private final Application mContext = RuntimeEnvironment.getApplication();

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Opens the transfer screen for the destination as the storage settings do, and runs the mover it starts. */
    private OnlineBaseDataActivity move(File destination) {
        final OnlineBaseDataActivity activity = Robolectric.buildActivity(OnlineBaseDataActivity.class,
                new Intent(mContext, OnlineBaseDataActivity.class).putExtra(Intent.EXTRA_INTENT, destination.getAbsolutePath()))
                .setup().get();
        // the home screen has gone
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("on_destroy_finished"));
        ShadowLooper.idleMainLooper();

        final Intent started = shadowOf(mContext).getNextStartedService();
        assertEquals(MoveDataDirService.class.getName(), started.getComponent().getClassName());
        Robolectric.setupService(MoveDataDirService.class).onHandleIntent(started);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void copiesTheDataToTheNewStorageAndGoesHome() throws IOException {
        final File source = new File(BrilabexPreferences.getDataDirPath(mContext));
        write(new File(source, "maps/cze.map"), "map");
        write(new File(source, "settings.ini"), "ini");
        final File storage = new File(mContext.getFilesDir(), "sdcard");

        final OnlineBaseDataActivity activity = move(storage);

        final File moved = new File(storage, source.getName());
        assertEquals(moved.getAbsolutePath(), BrilabexPreferences.getDataDirPath(mContext));
        assertTrue(new File(moved, "maps/cze.map").isFile());
        assertTrue(new File(moved, "settings.ini").isFile());
        assertFalse(source.exists());
        assertEquals(mContext.getString(R.string.progress_moving, 2, 2),
                ((TextView) activity.findViewById(R.id.tv_progress_text)).getText().toString());

        final Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedMoveKeepsTheDataAndOffersRetry() throws IOException {
        final File source = new File(BrilabexPreferences.getDataDirPath(mContext));
        write(new File(source, "settings.ini"), "ini");
        // a file where the storage folder should be
        final File storage = new File(mContext.getFilesDir(), "not-a-folder");
        write(storage, "");

        final OnlineBaseDataActivity activity = move(storage);

        assertEquals(source.getAbsolutePath(), BrilabexPreferences.getDataDirPath(mContext));
        assertTrue(new File(source, "settings.ini").isFile());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("move_error_dialog"));
        assertFalse(activity.isFinishing());
    }
}
