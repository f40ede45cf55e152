package com.brilabex.aura.blackbox;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.blackbox.camera.SimpleCameraView;
import com.brilabex.aura.blackbox.fragment.BlackBoxFragment;
import com.brilabex.aura.map.notification.data.NotificationCenterItem;
import com.brilabex.aura.navigate.LaunchedApp;
import com.tormedex.gpsoffline.activity.utils.Fragments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dash cam screen with Robolectric's camera and recorder: the recorder writes its output file
 * when it starts and reports the 60 s limit when told to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlackBoxFragmentTest.ShadowRecorder.class)
public class BlackBoxFragmentTest {

    @Implements(MediaRecorder.class)
    public static class ShadowRecorder extends ShadowMediaRecorder {
        static final List<MediaRecorder> sStarted = new ArrayList<>();

        @RealObject
        MediaRecorder mRecorder;

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                new File(getOutputPath()).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sStarted.add(mRecorder);
        }
    }

    private LaunchedApp mApp;
    private BlackBoxFragment mFragment;
    private SimpleCameraView mCameraView;

    @Before
    public void setUp() {
        ShadowRecorder.sStarted.clear();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                8000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));

        mApp = LaunchedApp.launch();
        shadowOf(mApp.activity().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // what the quick menu's dash cam item does once the dash cam is licensed
        Fragments.getBuilder(mApp.activity(), R.id.layer_top_overlay)
                .forClass(BlackBoxFragment.class)
                .withTag("fragment_black_box_tag")
                .addToBackStack(false)
                .add();
        mApp.settle();
        mFragment = (BlackBoxFragment) mApp.byTag("fragment_black_box_tag");
        mCameraView = (SimpleCameraView) mFragment.getView().findViewById(R.id.blackbox_camera);
        // the view's surface comes up
        mCameraView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        mApp.settle();
    }

    private MediaRecorder current() {
        return ShadowRecorder.sStarted.get(ShadowRecorder.sStarted.size() - 1);
    }

    private static ShadowMediaRecorder shadow(MediaRecorder recorder) {
        return (ShadowMediaRecorder) org.robolectric.shadow.api.Shadow.extract(recorder);
    }

    private List<String> cached(String prefix) {
        List<String> files = new ArrayList<>();
        for (File file : mApp.activity().getExternalCacheDir().listFiles()) {
            if (file.getName().startsWith(prefix)) {
                files.add(file.getAbsolutePath());
            }
        }
        java.util.Collections.sort(files);
        return files;
    }

    @Test
    public void dashCamScreenRecordsOneMinuteSegments() {
        assertTrue(mCameraView.isRecording());
        assertEquals(1, ShadowRecorder.sStarted.size());
        ShadowMediaRecorder recorder = shadow(current());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(60 * 1000, recorder.getMaxDuration());
        assertEquals(1280, recorder.getVideoWidth());
        assertEquals(mApp.activity().getString(R.string.blackbox_stop),
                ((TextView) mFragment.getView().findViewById(R.id.blackbox_record)).getText().toString());
        assertEquals(1, cached("info_").size());

        assertFalse(Fragments.isLayerVisibleToUser(mApp.activity(), R.id.layer_base));

        // minimised, the map shows and recording goes on
        mFragment.getView().findViewById(R.id.blackbox_minimize).performClick();
        mApp.settle();
        assertEquals(1, mCameraView.getLayoutParams().width);
        assertTrue(mCameraView.isRecording());
        assertTrue(Fragments.isLayerVisibleToUser(mApp.activity(), R.id.layer_base));

        // the notification centre's recording item brings it back
        NotificationCenterItem.create(1, NotificationCenterItem.NOTIFICATION_RECORDING, NotificationCenterItem.TYPE_ACTION,
                0, "REC").onClick(mApp.activity());
        mApp.settle();
        assertTrue(mFragment.isMaximized());
        assertFalse(Fragments.isLayerVisibleToUser(mApp.activity(), R.id.layer_base));
    }

    @Test
    public void segmentsRotateKeepingTheNewestFive() throws Exception {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(2); // file names carry the time to the millisecond
            MediaRecorder recorder = current();
            shadow(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow(recorder).getState());
        }

        assertEquals(7, ShadowRecorder.sStarted.size());
        List<String> newest = new ArrayList<>();
        for (MediaRecorder recorder : ShadowRecorder.sStarted.subList(2, 7)) {
            newest.add(shadow(recorder).getOutputPath());
        }
        assertEquals(newest, cached("blackbox_"));
        assertEquals(5, cached("info_").size());
        assertTrue(mCameraView.isRecording());

        // closing the screen drops the unsaved segments
        mFragment.getView().findViewById(R.id.blackbox_close).performClick();
        mApp.settle();
        assertNull(mApp.byTag("fragment_black_box_tag"));
        assertTrue(cached("blackbox_").isEmpty());
        assertFalse(mCameraView.isRecording());
    }
}
