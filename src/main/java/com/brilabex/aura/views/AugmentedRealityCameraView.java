/*
 * Shows a live camera preview whose camera follows the surface callbacks: it is opened on
 * creation, configured and started on change, and stopped and released on destruction. The camera
 * field is shared by these callbacks and stays null if opening failed, so later steps do nothing.
 * Visibility changes also switch another surface in the host activity between transparent overlay
 * and opaque.
 */
package com.brilabex.aura.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.blackbox.camera.api.CameraUtils;
import com.brilabex.aura.helper.CrashlyticsHelper;

import java.io.IOException;

public class AugmentedRealityCameraView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null whenever no camera is open.
     */
    private Camera mCamera;

    public AugmentedRealityCameraView(Context context) {
        super(context);
        init();
    }

    public AugmentedRealityCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AugmentedRealityCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so each instance receives its own surface callbacks.
     */
    private void init() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder newHolder) {

        int cameraNum = CameraUtils.getCameraId();
        // Devices with no camera skip opening; a failed open, such as a camera already in use, is
        // logged and leaves the field null.
        if (Camera.getNumberOfCameras() != 0) {
            try {
                mCamera = Camera.open(cameraNum);
            } catch (RuntimeException e) {
                CrashlyticsHelper.logException(getClass().getName(), "getCamera", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder theHolder, int frmt, int wdth, int hght) {

        if (mCamera != null) {
            Camera.Parameters tempParameters = mCamera.getParameters();
            // Runs on every surface change, so the orientation is recomputed each time, for
            // example after a rotation.
            final int rotation = CameraUtils.calculateCameraOrientation(getContext(), CameraUtils.getCameraId());
            mCamera.setDisplayOrientation(rotation);
            tempParameters = CameraUtils.disableAutoFocus(tempParameters);
            mCamera.setParameters(tempParameters);

            try {
                mCamera.setPreviewDisplay(theHolder);

                mCamera.startPreview();
            } catch (IOException e) {
                CrashlyticsHelper.logException(getClass().getName(), "startPreview", e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The preview is stopped before release, and the field is cleared so later callbacks
            // skip until a new surface opens a camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void setPreviewEnabled(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Context context = changedView.getContext();
        if (context instanceof Activity) {
            // When this preview becomes visible, the activity's other surface turns transparent
            // and joins the media overlay layer so it draws above the camera image; when hidden it
            // returns to opaque.
            SurfaceView surfaceView = (SurfaceView) ((Activity) context).findViewById(R.id.surface);
            if (surfaceView != null) {
                if (visibility == VISIBLE) {
                    surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
                    surfaceView.setZOrderMediaOverlay(true);
                } else {
                    surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
                    surfaceView.setZOrderMediaOverlay(false);
                }
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

}
