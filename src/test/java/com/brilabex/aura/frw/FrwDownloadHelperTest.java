package com.brilabex.aura.frw;

import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.StoreEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-run download's progress is the plain mean of its maps' progress, and it ends when each has installed. */
@RunWith(RobolectricTestRunner.class)
public class FrwDownloadHelperTest {

    private final FrwDownloadHelper mHelper = new FrwDownloadHelper(null);
    private final List<Integer> mProgress = new ArrayList<>();
    private int mFinished;

    @After
    public void tearDown() {
        mHelper.destroy();
    }

    private static ComponentEntry map(String id, long size) {
        return new ComponentEntry(id, id, null, 0, id, null, size, 0, 0, 0, false,
                ComponentEntry.InstallStatus.IsNotInstalled, false);
    }

    private void start(StoreEntry... entries) {
        mHelper.registerFrwDownloadListener(new FrwDownloadHelper.FrwDownloadListener() {
            @Override
            public void onFrwDownloadFinish() {
                mFinished++;
            }

            @Override
            public void onFrwDownloadProgressUpdate(int progress) {
                mProgress.add(progress);
            }
        });
        mHelper.startFrwDownload(new ArrayList<>(Arrays.asList(entries)), 300, "CZE", "whole country");
    }

    @Test
    public void progressIsTheUnweightedMeanOfTheMaps() {
        start(map("base", 100), map("cze", 200), map("svk", 1000));

        ComponentEventsReceiver.onDownloadProgressUpdated("svk", (short) 100, 1000L, 1000L);
        ComponentEventsReceiver.onDownloadProgressUpdated("cze", (short) 40, 200L, 80L);
        // an unchanged value reports nothing new
        ComponentEventsReceiver.onDownloadProgressUpdated("cze", (short) 40, 200L, 80L);

        assertEquals(Arrays.asList(33, 47), mProgress);
        assertEquals(47, mHelper.getDownloadProgress());
    }

    @Test
    public void finishesOnceEveryMapIsInstalled() {
        start(map("base", 100), map("cze", 200));

        ComponentEventsReceiver.onInstallFinished("base");
        assertFalse(mHelper.isDownloadFinished());
        assertEquals(0, mFinished);

        ComponentEventsReceiver.onInstallFinished("cze");
        assertTrue(mHelper.isDownloadFinished());
        assertEquals(1, mFinished);

        // the finished batch listens no more
        ComponentEventsReceiver.onInstallFinished("cze");
        assertEquals(1, mFinished);
    }
}
