package com.brilabex.aura.blackbox.fragment;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.blackbox.camera.SimpleCameraView;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.utils.PermissionUtils;

/**
 * The dash cam screen, in the top overlay layer. Once the camera is open it records in 60-second
 * segments and keeps the newest five; save moves them to public storage. Minimised, the camera
 * view shrinks to a pixel and goes on recording under the map; maximize brings it back.
 */
public class BlackBoxFragment extends AbstractScreenFragment {
    private static final int REQUEST_CAMERA_PERMISSION = 82;

    private SimpleCameraView mCameraView;
    private View mControls;
    private TextView mInfo;
    private TextView mRecordButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_black_box, container, false);
        mCameraView = (SimpleCameraView) view.findViewById(R.id.blackbox_camera);
        mControls = view.findViewById(R.id.blackbox_controls);
        mInfo = (TextView) view.findViewById(R.id.blackbox_info);
        mRecordButton = (TextView) view.findViewById(R.id.blackbox_record);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mCameraView.setRecordSound(preferences.getBoolean(getString(R.string.settings_blackbox_record_sound), false)
                && PermissionUtils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO));
        mCameraView.addCallback(new SimpleCameraView.Callback() {
            @Override
            public void onCameraSurfaceTextureAvailable() {
                startRecording();
            }

            @Override
            public void onCameraOpenFailed(SimpleCameraView simpleCameraView) {
                SToast.makeText(getContext(), R.string.blackbox_camera_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStartRecordingSuccess() {
                mRecordButton.setText(R.string.blackbox_stop);
            }

            @Override
            public void onStartRecordingFailed() {
                mRecordButton.setText(R.string.blackbox_record);
            }

            @Override
            public void onRecordingStopped() {
                mRecordButton.setText(R.string.blackbox_record);
            }

            @Override
            public void updateUi(String latitude, String longitude, String speed, String speedUnit, String date, String time) {
                mInfo.setText(getString(R.string.blackbox_info, latitude, longitude, speed, speedUnit, date, time));
            }
        });

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraView.isRecording()) {
                    mCameraView.stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        view.findViewById(R.id.blackbox_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraView.isRecording()) {
                    mCameraView.saveRecordingAndContinue();
                    SToast.makeText(getContext(), R.string.blackbox_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.blackbox_minimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimize();
            }
        });
        view.findViewById(R.id.blackbox_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        if (!PermissionUtils.checkPermission(getContext(), Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
        return view;
    }

    private void startRecording() {
        if (mCameraView.isCameraOpened() && !mCameraView.isRecording()) {
            mCameraView.startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && mCameraView != null) {
            // An empty result array means the request was interrupted; it counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraView.cameraPermissionGranted();
                startRecording();
            } else {
                final boolean neverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                final Pair<String, String> texts = PermissionUtils.getCameraPermissionSnackBarTexts(neverAskAgain, getContext());
                final Snackbar snackbar = PermissionUtils.getSnackbar(getFragmentManager(), texts.first, Snackbar.LENGTH_LONG, getView());
                if (snackbar != null) {
                    snackbar.setAction(texts.second, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (neverAskAgain) {
                                PermissionUtils.openPermissionScreen(getContext());
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                            }
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * The camera view shrinks and the controls hide; recording goes on.
     */
    public void minimize() {
        if (mCameraView != null) {
            mCameraView.minimize();
            mControls.setVisibility(View.GONE);
        }
    }

    public void maximize() {
        if (mCameraView != null) {
            mCameraView.maximize();
            mControls.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isMaximized() {
        return mCameraView == null || mCameraView.isMaximized();
    }

    /**
     * Stops recording and leaves the screen; the temporary segments that were not saved are
     * dropped.
     */
    private void close() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (mCameraView.isRecording()) {
            mCameraView.stopRecording();
        }
        mCameraView.cleanUpFiles();
        super.onDestroyView();
    }
}
