/*
 * Camera API 1 backend. When the surface arrives and the CAMERA permission is held, it opens the
 * camera, disables autofocus, starts the preview on the TextureView's SurfaceTexture, and then
 * records with MediaRecorder into timestamped files in a cache directory. Each recording is capped
 * at one minute; onInfo then stops and restarts it, which produces rolling segments. Only the last
 * five video paths and the last five info paths are kept, and older files are deleted. Shared
 * state ties the steps together: mCamera and mCameraParameters must be loaded before
 * startRecording, mRecorder lives from start to stop, and destroying the surface stops recording
 * before the camera is released.
 */
package com.brilabex.aura.blackbox.camera.api;

import android.Manifest;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.TextureView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SimpleCamera1 extends SimpleCameraImpl implements MediaRecorder.OnInfoListener {
    /**
     * Filled by initCamera from CameraUtils.getCameraId(); used for orientation, shutter info and
     * camcorder profiles.
     */
    private int mCameraId;

    // API 1
    private Camera mCamera;
    /**
     * Cached by loadCameraParameters; setRecorder reads the supported video sizes from it.
     */
    private Camera.Parameters mCameraParameters;

    /**
     * Non-null from startRecording until stopRecording releases it.
     */
    private MediaRecorder mRecorder;

    public SimpleCamera1(Context context, SimpleCameraImpl.Callback callback, TextureView textureView) {
        super(context, callback, textureView);
    }

    /**
     * Without the permission this returns silently, with no callback. An open failure is reported
     * as onCameraOpenFailed, but a parameter failure only shows a toast. For example, on a device
     * with zero cameras initCamera returns true while mCamera stays null, loadCameraParameters
     * then returns false, and the toast is shown.
     */
    @Override
    public void surfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
            boolean cameraInitSuccess = initCamera();
            if (!cameraInitSuccess) {
                mCallback.onCameraOpenFailed();
            } else {
                if (loadCameraParameters() == false) {
                    showInitErrorToast();
                } else {
                    startCameraPreview(surface);
                }
            }
        }
    }

    /**
     * Only recomputes orientation, which can also reopen a closed camera. A RuntimeException is
     * logged rather than thrown.
     */
    @Override
    public void surfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        try {
            setCameraPreviewAndRecorderOrientation();
        } catch (RuntimeException e) {
            CrashlyticsHelper.logException(SimpleCamera1.class.getSimpleName(), "surfaceTextureSizeChanged", e, false);
        }
    }

    /**
     * Recording is stopped first so the recorder lets go of the camera before it is released.
     * After this, the next surface event reopens the camera from scratch.
     */
    @Override
    public boolean surfaceTextureDestroyed(SurfaceTexture surface) {
        if (isRecording()) {
            stopRecording();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            // The camera may have been unlocked for the MediaRecorder,
            // so take the lock back before releasing it.
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                CrashlyticsHelper.logException(getClass().getName(), "camera.lock", e);
            }
            mCamera.release();
            mCamera = null;
            mCallback.onCameraClosed();
        }
        return true;
    }

    /**
     * Returns true without doing anything when a camera is already open. It also returns true with
     * mCamera still null when the device reports no cameras, so callers must check mCamera. It
     * returns false only when Camera.open throws.
     */
    @SuppressWarnings("deprecation")
    private boolean initCamera() {
        boolean success = true;
        if (mCamera == null) {
            mCameraId = CameraUtils.getCameraId();
            if (Camera.getNumberOfCameras() != 0) {
                try {
                    mCamera = Camera.open(mCameraId);
                } catch (RuntimeException e) {
                    CrashlyticsHelper.logException(getClass().getName(), "getCamera", e);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Returns false when no camera is open or when getParameters returns null. A rejected
     * autofocus change (IllegalStateException) is ignored, and the method still returns true.
     */
    private boolean loadCameraParameters() {
        if (mCamera != null) {
            mCameraParameters = mCamera.getParameters();
            if (mCameraParameters != null) {
                try {
                    mCamera.setParameters(CameraUtils.disableAutoFocus(mCameraParameters));
                } catch (IllegalStateException e) {
                    //ignored
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Orientation is set before the preview starts. Any exception is logged and leaves the preview
     * stopped, with no callback.
     */
    private void startCameraPreview(SurfaceTexture surfaceTexture) {
        try {
            setCameraPreviewAndRecorderOrientation();
            if (surfaceTexture != null) {
                mCamera.setPreviewTexture(surfaceTexture);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            CrashlyticsHelper.logException(getClass().getName(), "startPreview", e);
        }
    }

    /**
     * If the camera is closed, it tries to open it. When opening succeeds but the parameters fail,
     * it shows the toast and stops. When opening fails, it carries on, but the display step is
     * skipped because no camera is open. The recorder hint is applied only while not recording,
     * because MediaRecorder accepts setOrientationHint only before prepare.
     */
    private void setCameraPreviewAndRecorderOrientation() {
        int orientation = CameraUtils.calculateCameraOrientation(mContext, mCameraId);
        if (mCamera == null) {
            boolean cameraInitSuccess = initCamera();
            if (cameraInitSuccess) {
                if (loadCameraParameters() == false) {
                    showInitErrorToast();
                    return;
                }
            }
        }
        if (isCameraOpened()) {
            mCamera.setDisplayOrientation(orientation);
        }
        if (!mIsRecording && mRecorder != null) {
            mRecorder.setOrientationHint(orientation);
        }
    }

    private void showInitErrorToast() {
        SToast.makeText(mContext, R.string.anui_webview_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isCameraOpened() {
        return mCamera != null;
    }

    /**
     * The order matters. Camera.unlock must come before setCamera inside setRecorder, and the
     * output file and max duration (60000 ms, which fires onInfo) must be set before prepare. The
     * video path joins the list before start, so a failed start still counts toward the five kept.
     * A null camera, or start() on an unprepared recorder, throws a RuntimeException; that lands
     * in the catch, which resets mIsRecording and reports the failure.
     */
    @Override
    public void startRecording() {
        mRecorder = new MediaRecorder();
        try {
            setCameraPreviewAndRecorderOrientation();
            tryToDisableCameraShutterSound();
            mIsRecording = true;
            mCamera.unlock();
            setRecorder();
            String cachedFileName = getOutputFileName();
            mRecorder.setOutputFile(cachedFileName);
            addFileToList(cachedFileName, mCachedFiles);
            mRecorder.setMaxDuration(60 * 1000); // 1 min
            mRecorder.setOnInfoListener(this);
            prepareRecorder();
            mRecorder.start();
            String infoFileName = createInfoFile();
            addFileToList(infoFileName, mCachedInfoFiles);
            startTicking(infoFileName);
            mCallback.onStartRecordingSuccess();
        } catch (RuntimeException e) {
            CrashlyticsHelper.logException(getClass().getName(), "startRecording", e, true);
            mIsRecording = false;
            mCallback.onStartRecordingFailed();
        }
    }

    /**
     * Only on Jelly Bean MR1 or later, and only when CameraInfo says this camera allows the
     * shutter sound to be disabled.
     */
    @SuppressWarnings("deprecation")
    private void tryToDisableCameraShutterSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            if (info.canDisableShutterSound) {
                try {
                    mCamera.enableShutterSound(false);
                } catch (NullPointerException e) {
                    CrashlyticsHelper.logException(getClass().getName(), "tryToDisableCameraShutterSound", e);
                }
            }
        }
    }

    /**
     * The calls follow MediaRecorder's required sequence: camera and sources first, then the
     * output format, then frame rate, size, bit rate and encoders. The profile's codecs are
     * replaced with H264 and AAC. Audio settings are applied only when an audio source was set,
     * that is, when mRecordSound is true.
     */
    private void setRecorder() {
        mRecorder.setCamera(mCamera);
        // Set sources
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        if (mRecordSound) {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }

        CamcorderProfile profile = CamcorderProfile.get(mCameraId, getQuality(mCameraId, mVideoQuality));
        profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        profile.audioCodec = MediaRecorder.AudioEncoder.AAC;

        mRecorder.setOutputFormat(profile.fileFormat);

        mRecorder.setVideoFrameRate(profile.videoFrameRate);
        Camera.Size size = getBestVideoSizeForProfile(mCameraParameters.getSupportedVideoSizes(), profile);
        mRecorder.setVideoSize(size.width, size.height);
        mRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mRecorder.setVideoEncoder(profile.videoCodec);

        if (mRecordSound) {
            mRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mRecorder.setAudioChannels(profile.audioChannels);
            mRecorder.setAudioSamplingRate(profile.audioSampleRate);
            mRecorder.setAudioEncoder(profile.audioCodec);
        }
    }

    /**
     * A supported, non-negative quality is returned as is. For example, -1, or QUALITY_1080P on a
     * camera that only has a 720p profile, becomes QUALITY_720P.
     */
    public static int getQuality(int cameraId, int videoQuality) {
        // If the requested quality is unavailable, fall back to 720p, then 480p, then low.
        if (videoQuality < 0 || !CamcorderProfile.hasProfile(cameraId, videoQuality)) {
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                videoQuality = CamcorderProfile.QUALITY_720P;
            } else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                videoQuality = CamcorderProfile.QUALITY_480P;
            } else {
                videoQuality = CamcorderProfile.QUALITY_LOW;
            }
        }
        return videoQuality;
    }

    /**
     * Picks the size whose pixel area is closest to the profile's area, and keeps the earlier size
     * on a tie. For example, with a 1280x720 profile (921600 pixels), 1920x1080 differs by 1152000
     * while 1280x720 differs by 0, so 1280x720 wins. A null list falls back to the profile's own
     * dimensions.
     */
    private Camera.Size getBestVideoSizeForProfile(List<Camera.Size> supportedVideoSizes, CamcorderProfile profile) {
        Camera.Size bestVideoSize;
        if (supportedVideoSizes == null) {
            // Camera.Parameters.getSupportedVideoSizes() can return null
            CrashlyticsHelper.logError(getClass().getName(), "getSupportedVideoSizes() returned null");
            return mCamera.new Size(profile.videoFrameWidth, profile.videoFrameHeight);
        } else {
            // finds the best match for the input (profile) within the supported video sizes
            final int profileSize = profile.videoFrameWidth * profile.videoFrameHeight;
            bestVideoSize = supportedVideoSizes.get(0);
            int difference = Math.abs((bestVideoSize.width * bestVideoSize.height) - profileSize);
            for (int i = 1; i < supportedVideoSizes.size(); i++) {
                Camera.Size newVideoSize = supportedVideoSizes.get(i);
                int newDifference = Math.abs((newVideoSize.width * newVideoSize.height) - profileSize);
                if (newDifference < difference) {
                    bestVideoSize = newVideoSize;
                    difference = newDifference;
                }
            }
        }
        return bestVideoSize;
    }

    private String getOutputFileName() {
        String videoFileName = "blackbox_" + mFileNameDateFormat.format(new Date()) + ".mp4";
        return new File(getCacheDir(), videoFileName).getAbsolutePath();
    }

    /**
     * Keeps at most five names. When a sixth is added, the oldest is taken off the list and its
     * file is deleted if it exists.
     */
    private void addFileToList(String fileName, LinkedList<String> files) {
        files.addLast(fileName);
        if (files.size() > 5) {
            File toBeDeleted = new File(files.removeFirst());
            if (toBeDeleted.exists()) {
                toBeDeleted.delete();
            }
        }
    }

    /**
     * The IOException is only logged and the recorder stays unprepared, so the start() that
     * follows throws and startRecording reports the failure.
     */
    private void prepareRecorder() {
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            CrashlyticsHelper.logException(getClass().getName(), "prepareRecorder", e);
        }
    }

    /**
     * Builds the path only; nothing here creates the file.
     */
    private String createInfoFile() {
        String infoFileName = "info_" + mFileNameDateFormat.format(new Date()) + ".txt";
        return new File(getCacheDir(), infoFileName).getAbsolutePath();
    }

    /**
     * Prefers external cache storage, falls back to internal cache, and creates the directory when
     * it is missing.
     */
    private File getCacheDir() {
        File result = mContext.getExternalCacheDir();
        if (result == null) {
            result = mContext.getCacheDir();
        }
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * Ticking stops first. A RuntimeException from stop(), such as when too little data was
     * recorded, is swallowed, and the recorder is still released. Listeners hear
     * onRecordingStopped only when a recorder existed.
     */
    @Override
    public void stopRecording() {
        stopTicking();
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            mIsRecording = false;
            mCallback.onRecordingStopped();
        }
    }

    /**
     * When clean is true, the cached files are deleted before the next segment starts. reconnect
     * takes back the camera that was unlocked for the recorder before a new recorder is set up.
     */
    @Override
    public void stopAndRestart(boolean clean) {
        stopRecording();

        if (clean) {
            cleanUpFiles();
        }

        try {
            if (mCamera != null) {
                mCamera.reconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        startRecording();
    }

    /**
     * Does nothing unless recording. The finished segment is moved to public storage only when
     * allFilesExists(), and then a new segment starts on the same camera.
     */
    @Override
    public void saveRecordingAndContinue() {
        if (mIsRecording == false) {
            return;
        }

        stopRecording();
        if (allFilesExists()) {
            moveTempFileToPublicStorage();
        }

        try {
            if (mCamera != null) {
                mCamera.reconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        startRecording();
    }

    /**
     * Runs when the one-minute cap is hit. It rolls to a new segment without cleaning up, so the
     * last five cached segments stay on disk.
     */
    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopAndRestart(false);
        }
    }
}
