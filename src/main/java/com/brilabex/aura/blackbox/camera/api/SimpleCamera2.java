package com.brilabex.aura.blackbox.camera.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * Camera backend for the android.hardware.camera2 API. Like SimpleCamera1 it records in
 * 60-second segments, each on a new file, and keeps at most five video and five info files. The
 * camera works on a background thread; the callback is called on the main thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SimpleCamera2 extends SimpleCameraImpl implements MediaRecorder.OnInfoListener {
    private final CameraManager mCameraManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mCameraId;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private MediaRecorder mRecorder;
    private Size mPreviewSize;
    private Size mVideoSize;

    private HandlerThread mCameraThread;
    private Handler mCameraHandler;

    public SimpleCamera2(Context context, SimpleCameraImpl.Callback callback, TextureView textureView) {
        super(context, callback, textureView);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void surfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Without the camera permission nothing happens; cameraPermissionGranted replays this call.
        if (PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    @Override
    public void surfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The preview keeps its buffer size; the view scales it.
    }

    @Override
    public boolean surfaceTextureDestroyed(SurfaceTexture surface) {
        stopRecorder();
        closeSession();
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
            mCallback.onCameraClosed();
        }
        stopCameraThread();
        return true;
    }

    @Override
    public boolean isCameraOpened() {
        return mCameraDevice != null;
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (mCameraDevice != null) {
            startPreview();
            return;
        }
        startCameraThread();
        try {
            mCameraId = findCameraId();
            if (mCameraId == null) {
                mCallback.onCameraOpenFailed();
                return;
            }
            final StreamConfigurationMap map = mCameraManager.getCameraCharacteristics(mCameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            final CamcorderProfile profile = getProfile();
            mVideoSize = new Size(profile.videoFrameWidth, profile.videoFrameHeight);
            mPreviewSize = map == null ? mVideoSize : chooseSize(map.getOutputSizes(SurfaceTexture.class), mVideoSize);
            mCameraManager.openCamera(mCameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(final CameraDevice camera) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraDevice = camera;
                            mCallback.onCameraOpened();
                            startPreview();
                        }
                    });
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraDevice = null;
                            mCallback.onCameraClosed();
                        }
                    });
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraDevice = null;
                            mCallback.onCameraOpenFailed();
                        }
                    });
                }
            }, mCameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            CrashlyticsHelper.logException(getClass().getName(), "openCamera", e);
            mCallback.onCameraOpenFailed();
        }
    }

    /**
     * The first back-facing camera, else the first one; null when there is none.
     */
    private String findCameraId() throws CameraAccessException {
        final String[] ids = mCameraManager.getCameraIdList();
        for (String id : ids) {
            final Integer facing = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    private int getLegacyCameraId() {
        try {
            return Integer.parseInt(mCameraId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private CamcorderProfile getProfile() {
        final int legacyId = getLegacyCameraId();
        final CamcorderProfile profile = CamcorderProfile.get(legacyId, SimpleCamera1.getQuality(legacyId, mVideoQuality));
        // Whatever codecs the profile reports, H.264 video and AAC audio are used.
        profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        return profile;
    }

    /**
     * The size of the list with the video's aspect ratio nearest in pixel count, else the video
     * size itself.
     */
    private static Size chooseSize(Size[] sizes, Size videoSize) {
        Size best = null;
        if (sizes != null) {
            final long videoPixels = (long) videoSize.getWidth() * videoSize.getHeight();
            for (Size size : sizes) {
                if ((long) size.getWidth() * videoSize.getHeight() == (long) size.getHeight() * videoSize.getWidth()) {
                    if (best == null || Math.abs((long) size.getWidth() * size.getHeight() - videoPixels)
                            < Math.abs((long) best.getWidth() * best.getHeight() - videoPixels)) {
                        best = size;
                    }
                }
            }
        }
        return best != null ? best : videoSize;
    }

    private Surface createPreviewSurface() {
        final SurfaceTexture texture = mTextureView.getSurfaceTexture();
        if (texture == null) {
            return null;
        }
        texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        return new Surface(texture);
    }

    private void startPreview() {
        final Surface previewSurface = createPreviewSurface();
        if (mCameraDevice == null || previewSurface == null) {
            return;
        }
        closeSession();
        try {
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mSession = session;
                    setRepeating(builder);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    CrashlyticsHelper.logError(SimpleCamera2.class.getName(), "preview session not configured");
                }
            }, mCameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            CrashlyticsHelper.logException(getClass().getName(), "startPreview", e);
        }
    }

    private void setRepeating(CaptureRequest.Builder builder) {
        try {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            // focus fixed far away, as with the legacy camera
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
            mSession.setRepeatingRequest(builder.build(), null, mCameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            CrashlyticsHelper.logException(getClass().getName(), "setRepeatingRequest", e);
        }
    }

    private void closeSession() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
    }

    @Override
    public void startRecording() {
        final Surface previewSurface = createPreviewSurface();
        if (mCameraDevice == null || previewSurface == null) {
            mCallback.onStartRecordingFailed();
            return;
        }
        closeSession();
        mRecorder = new MediaRecorder();
        try {
            mIsRecording = true;
            final String cachedFileName = setRecorder();
            addFileToList(cachedFileName, mCachedFiles);
            final Surface recorderSurface = mRecorder.getSurface();

            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(previewSurface);
            builder.addTarget(recorderSurface);
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mSession = session;
                    setRepeating(builder);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startRecorder();
                        }
                    });
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recordingFailed(new IllegalStateException("recording session not configured"));
                        }
                    });
                }
            }, mCameraHandler);
        } catch (CameraAccessException | IOException | RuntimeException e) {
            recordingFailed(e);
        }
    }

    private void startRecorder() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.start();
            final String infoFileName = createInfoFile();
            addFileToList(infoFileName, mCachedInfoFiles);
            startTicking(infoFileName);
            mCallback.onStartRecordingSuccess();
        } catch (RuntimeException e) {
            recordingFailed(e);
        }
    }

    private void recordingFailed(Exception e) {
        CrashlyticsHelper.logException(getClass().getName(), "startRecording", e, true);
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        mIsRecording = false;
        mCallback.onStartRecordingFailed();
        startPreview();
    }

    /**
     * MediaRecorder needs its setters in a fixed order: sources, output format, file, then size,
     * rate and encoders. Returns the output file.
     */
    private String setRecorder() throws IOException {
        final CamcorderProfile profile = getProfile();
        mRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        if (mRecordSound) {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        mRecorder.setOutputFormat(profile.fileFormat);
        final String cachedFileName = getOutputFileName();
        mRecorder.setOutputFile(cachedFileName);
        mRecorder.setVideoFrameRate(profile.videoFrameRate);
        mRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mRecorder.setVideoEncoder(profile.videoCodec);
        if (mRecordSound) {
            mRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mRecorder.setAudioChannels(profile.audioChannels);
            mRecorder.setAudioSamplingRate(profile.audioSampleRate);
            mRecorder.setAudioEncoder(profile.audioCodec);
        }
        mRecorder.setOrientationHint(getOrientationHint());
        // Reaching this limit makes onInfo start a new segment, so no file is longer than one
        // minute.
        mRecorder.setMaxDuration(60 * 1000);
        mRecorder.setOnInfoListener(this);
        mRecorder.prepare();
        return cachedFileName;
    }

    private int getOrientationHint() {
        int sensorOrientation = 90;
        try {
            final Integer orientation = mCameraManager.getCameraCharacteristics(mCameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (orientation != null) {
                sensorOrientation = orientation;
            }
        } catch (CameraAccessException e) {
            CrashlyticsHelper.logException(getClass().getName(), "getOrientationHint", e);
        }
        final int rotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return (sensorOrientation - rotation * 90 + 360) % 360;
    }

    @Override
    public void stopRecording() {
        stopRecorder();
        startPreview();
    }

    private void stopRecorder() {
        stopTicking();
        if (mRecorder != null) {
            closeSession();
            try {
                // stop throws if no valid data was recorded; the recorder is released either way
                mRecorder.stop();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            mIsRecording = false;
            mCallback.onRecordingStopped();
        }
    }

    @Override
    public void stopAndRestart(boolean clean) {
        stopRecorder();
        if (clean) {
            cleanUpFiles();
        }
        startRecording();
    }

    @Override
    public void saveRecordingAndContinue() {
        // Does nothing unless recording, so it cannot start a recording by itself.
        if (!mIsRecording) {
            return;
        }
        stopRecorder();
        if (allFilesExists()) {
            moveTempFileToPublicStorage();
        }
        startRecording();
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopAndRestart(false);
                }
            });
        }
    }

    private String getOutputFileName() {
        return new File(getCacheDir(), "blackbox_" + mFileNameDateFormat.format(new Date()) + ".mp4").getAbsolutePath();
    }

    private String createInfoFile() {
        return new File(getCacheDir(), "info_" + mFileNameDateFormat.format(new Date()) + ".txt").getAbsolutePath();
    }

    /**
     * External cache when there is one, else the internal cache.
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
     * Keeps at most five entries by deleting the oldest file from disk when a sixth is added.
     */
    private static void addFileToList(String fileName, LinkedList<String> files) {
        files.addLast(fileName);
        if (files.size() > 5) {
            final File toBeDeleted = new File(files.removeFirst());
            if (toBeDeleted.exists()) {
                toBeDeleted.delete();
            }
        }
    }

    private void startCameraThread() {
        if (mCameraThread == null) {
            mCameraThread = new HandlerThread("SimpleCamera2");
            mCameraThread.start();
            mCameraHandler = new Handler(mCameraThread.getLooper());
        }
    }

    private void stopCameraThread() {
        if (mCameraThread != null) {
            mCameraThread.quitSafely();
            mCameraThread = null;
            mCameraHandler = null;
        }
    }
}
