/*
 * A TextureView that chooses a camera backend when it is built, passes its own surface events and
 * all recording commands to that backend, and relays the backend's events to registered listeners.
 * On Lollipop or later with FEATURE_CAMERA_API_2 it uses SimpleCamera2; otherwise it uses
 * SimpleCamera1. In the layout editor (edit mode) no backend is created. CallbackBridge is the
 * backend's callback and also receives the view's surface events, so each added Callback hears
 * camera, recording and surface events through one list.
 */
package com.brilabex.aura.blackbox.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brilabex.aura.blackbox.camera.api.SimpleCamera1;
import com.brilabex.aura.blackbox.camera.api.SimpleCamera2;
import com.brilabex.aura.blackbox.camera.api.SimpleCameraImpl;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.settings.data.SettingsManager;

import java.util.ArrayList;

public class SimpleCameraView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Set once in init; every camera, recording and file method below delegates to it, so those
     * methods need a view built outside edit mode.
     */
    private SimpleCameraImpl mSimpleCameraImpl;
    /**
     * Created before the backend because both backend constructors take it as their callback.
     */
    private CallbackBridge mCallbackBridge;
    /**
     * Tracks only the last minimize() or maximize() call; it starts true and does not read the
     * real layout params.
     */
    private boolean mIsMaximized = true;

    public SimpleCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bridge must exist before a backend is constructed. The debug toast comes back
     * asynchronously and shows only when the native debug flag is true. The surface listener is
     * registered even in edit mode.
     */
    private void init(final Context context) {
        mCallbackBridge = new CallbackBridge();
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && BrilabexFeatures.FEATURE_CAMERA_API_2) {
                mSimpleCameraImpl = new SimpleCamera2(context, mCallbackBridge, this);
                // toast for debug use only
                SettingsManager.nativeIsDebugEnabledAsync(new ObjectHandler.ResultListener<Boolean>() {
                    @Override
                    public void onResult(Boolean isDebugEnabled) {
                        if (isDebugEnabled) {
                            Toast.makeText(context, "Camera API 2", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                mSimpleCameraImpl = new SimpleCamera1(context, mCallbackBridge, this);
                SettingsManager.nativeIsDebugEnabledAsync(new ObjectHandler.ResultListener<Boolean>() {
                    @Override
                    public void onResult(Boolean isDebugEnabled) {
                        if (isDebugEnabled) {
                            // toast for debug use only
                            Toast.makeText(context, "Camera API 1", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        setSurfaceTextureListener(this);
    }

    /**
     * The backend gets the surface first and listeners are told afterwards, so by the time they
     * are notified the camera has already been asked to open.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTextureAvailable(surface, width, height);
        mCallbackBridge.onSurfaceTextureAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mSimpleCameraImpl.surfaceTextureSizeChanged(surface, width, height);
    }

    /**
     * Listeners hear about the loss before the backend closes the camera. The backend's return
     * value goes back to TextureView, where true lets it release the SurfaceTexture; SimpleCamera1
     * always returns true.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mCallbackBridge.onSurfaceTextureDestroyed();
        return mSimpleCameraImpl.surfaceTextureDestroyed(surface);
    }

    /**
     * Nothing is done per frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Needed because SimpleCamera1 does nothing when the surface arrives before the CAMERA
     * permission is granted. If a surface already exists, the start is replayed with the view's
     * current size; listeners are not notified by this replay. Otherwise the listener is set again
     * so that the next real surface event starts the camera.
     */
    public void cameraPermissionGranted() {
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (surfaceTexture != null) {
            // fake event to start camera
            surfaceTextureAvailable(surfaceTexture, getWidth(), getHeight());
        } else {
            setSurfaceTextureListener(this);
        }
    }

    private void surfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSimpleCameraImpl.surfaceTextureAvailable(surface, width, height);
    }

    public boolean isCameraOpened() {
        return mSimpleCameraImpl.isCameraOpened();
    }

    public void addCallback(Callback callback) {
        mCallbackBridge.add(callback);
    }

    public void startRecording() {
        mSimpleCameraImpl.startRecording();
    }

    public void stopRecording() {
        mSimpleCameraImpl.stopRecording();
    }

    public void stopAndRestart(boolean clean) {
        mSimpleCameraImpl.stopAndRestart(clean);
    }

    public void saveRecordingAndContinue() {
        mSimpleCameraImpl.saveRecordingAndContinue();
    }

    public boolean isRecording() {
        return mSimpleCameraImpl.isRecording();
    }

    public int getVideoQuality() {
        return mSimpleCameraImpl.getVideoQuality();
    }

    public void setVideoQuality(int videoQuality) {
        mSimpleCameraImpl.setVideoQuality(videoQuality);
    }

    public void setRecordSound(boolean recordSound) {
        mSimpleCameraImpl.setRecordSound(recordSound);
    }

    public boolean allFilesExists() {
        return mSimpleCameraImpl.allFilesExists();
    }

    public void cleanUpFiles() {
        mSimpleCameraImpl.cleanUpFiles();
    }

    public void moveTempFileToPublicStorage() {
        mSimpleCameraImpl.moveTempFileToPublicStorage();
    }

    /**
     * Changes the existing layout params in place, so the view must already have params from a
     * parent. The size is 1x1 rather than 0, and the view stays in the layout.
     */
    public void minimize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = 1;
        params.width = 1;
        requestLayout();
        mIsMaximized = false;
    }

    /**
     * Restores MATCH_PARENT on both axes, not whatever size the view had before minimize().
     */
    public void maximize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        mIsMaximized = true;
    }

    public boolean isMaximized() {
        return mIsMaximized;
    }

    /**
     * Fans each backend and surface event out to every added Callback in the order they were
     * added. Camera open, fail and close events carry the outer view. There is no removal, and add
     * does no duplicate check, so a callback added twice receives every event twice.
     */
    private class CallbackBridge implements SimpleCameraImpl.Callback {
        private final ArrayList<Callback> mCallbacks = new ArrayList<>();

        public void add(Callback callback) {
            mCallbacks.add(callback);
        }

        void onSurfaceTextureAvailable() {
            for (Callback callback : mCallbacks) {
                callback.onCameraSurfaceTextureAvailable();
            }
        }

        void onSurfaceTextureDestroyed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraSurfaceTextureDestroyed();
            }
        }

        @Override
        public void onCameraOpened() {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpened(SimpleCameraView.this);
            }
        }

        @Override
        public void onCameraOpenFailed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraOpenFailed(SimpleCameraView.this);
            }
        }

        @Override
        public void onCameraClosed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraClosed(SimpleCameraView.this);
            }
        }

        @Override
        public void onStartRecordingSuccess() {
            for (Callback callback : mCallbacks) {
                callback.onStartRecordingSuccess();
            }
        }

        @Override
        public void onStartRecordingFailed() {
            for (Callback callback : mCallbacks) {
                callback.onStartRecordingFailed();
            }
        }

        @Override
        public void onRecordingStopped() {
            for (Callback callback : mCallbacks) {
                callback.onRecordingStopped();
            }
        }

        /**
         * The location, speed, date and time strings are passed through unchanged.
         */
        @Override
        public void updateUi(String latitude, String longitude, String speed, String speedUnit, String date, String time) {
            for (Callback callback : mCallbacks) {
                callback.updateUi(latitude, longitude, speed, speedUnit, date, time);
            }
        }
    }

    /**
     * Every method has an empty default body, so a listener overrides only the events it cares
     * about.
     */
    public static abstract class Callback {
        public void onCameraSurfaceTextureAvailable() {
        }

        public void onCameraSurfaceTextureDestroyed() {
        }

        public void onCameraOpened(SimpleCameraView simpleCameraView) {
        }

        public void onCameraOpenFailed(SimpleCameraView simpleCameraView) {
        }

        public void onCameraClosed(SimpleCameraView simpleCameraView) {
        }

        public void onStartRecordingSuccess() {
        }

        public void onStartRecordingFailed() {
        }

        public void onRecordingStopped() {
        }

        public void updateUi(String latitude, String longitude, String speed, String speedUnit, String date, String time) {
        }
    }
}
