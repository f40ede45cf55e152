/*
 * Asks for the runtime permissions the dash-cam options need when the user turns on sound
 * recording or autostart. Permission results come back through onRequestPermissionsResult, keyed
 * by request code. A denied permission unticks its checkbox, and when the system will no longer
 * show the request, a Snackbar offers a shortcut to the app's permission screen.
 */
package com.brilabex.aura.settings.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.utils.PermissionUtils;

public class DashCamSettingsFragment extends SettingsFragment {

    /**
     * The two request codes tell the audio flow and the camera-plus-storage flow apart in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_SOUND_PERMISSION = 79;
    private static final int REQUEST_DASHCAM_AUTO_START_PERMISSIONS = 78;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a switch to true does anything, so turning an option off, including the
        // setChecked(false) calls below, sets off no request.
        if (key.equals(getString(R.string.settings_blackbox_record_sound)) && sharedPreferences.getBoolean(key, false)) {
            if (!PermissionUtils.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_SOUND_PERMISSION);
            }
        }

        if (key.equals(getString(R.string.settings_blackbox_autostart)) && sharedPreferences.getBoolean(key, false)) {
            final Context context = getContext();

            // If either permission is missing, an explanation dialog comes first, and its OK
            // button then asks for both permissions together.
            if (!PermissionUtils.checkPermission(context, Manifest.permission.CAMERA) || !PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new CustomDialogFragment.Builder(context)
                        .body(R.string.anui_permissions_dashcam_autostart_dialog_text)
                        .positiveButton(R.string.anui_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_DASHCAM_AUTO_START_PERMISSIONS);
                            }
                        })
                        .build()
                        .showAllowingStateLoss("dash_cam_auto_start_permission_dialog");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final Context context = getContext();

        switch (requestCode) {
            case REQUEST_DASHCAM_AUTO_START_PERMISSIONS: {
                if (grantResults.length >= 1) {
                    // Results are read by the index of the request order (camera at 0, storage at
                    // 1), and the permission name at each index is checked as well.
                    final boolean cameraPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA);
                    final boolean writeStoragePermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED && permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (!cameraPermissionGranted || !writeStoragePermissionGranted) {
                        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreferenceByKey(R.string.settings_blackbox_autostart);
                        // Unticking the box stores false for the preference, which
                        // onSharedPreferenceChanged ignores.
                        checkBoxPreference.setChecked(false);

                        // A permission counts as "do not ask again" when it was denied and the
                        // system no longer shows a rationale for it. A plain denial leaves the box
                        // unticked but shows no Snackbar.
                        final boolean cameraPermissionDoNotAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && !cameraPermissionGranted;
                        final boolean writeStoragePermissionDoNotAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !writeStoragePermissionGranted;

                        // Picks the message to match which permission is blocked. For example, if
                        // only storage is blocked, the storage text is filled in.
                        if (cameraPermissionDoNotAskAgain && writeStoragePermissionDoNotAskAgain) {
                            showCameraOrStoragePermissionSnackBarWithAction(context, R.string.anui_camera_and_storage);
                        } else if (cameraPermissionDoNotAskAgain) {
                            showCameraOrStoragePermissionSnackBarWithAction(context, R.string.anui_camera);
                        } else if (writeStoragePermissionDoNotAskAgain) {
                            showCameraOrStoragePermissionSnackBarWithAction(context, R.string.anui_storage);
                        }
                    }
                }
            }
            break;
            case REQUEST_SOUND_PERMISSION: {
                if (grantResults.length >= 1) {
                    final boolean soundPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.RECORD_AUDIO);
                    if (!soundPermissionGranted) {
                        final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreferenceByKey(R.string.settings_blackbox_record_sound);
                        checkBoxPreference.setChecked(false);

                        // Only a denial the system will not ask about again gets the Snackbar with
                        // the settings shortcut.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                            showPermissionSnackBarWithAction(context, ResourceManager.getCoreString(context, R.string.anui_permissions_sound_snackbar_text_dont_ask_again));
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Fills the dash-cam don't-ask-again text with the core string named by stringAppend, such as
     * the camera, storage or combined wording.
     */
    private void showCameraOrStoragePermissionSnackBarWithAction(Context context, int stringAppend) {
            showPermissionSnackBarWithAction(context,
                    String.format(ResourceManager.getCoreString(context, R.string.anui_permissions_dashcam_autostart_snackbar_text_dont_ask_again),
                            ResourceManager.getCoreString(context, stringAppend)));
    }

    private void showPermissionSnackBarWithAction(final Context context, String snackBarText) {
        // The long Snackbar is attached to the root view, and its action opens the app's
        // permission screen using the captured context.
        Snackbar.make(getRootView(), snackBarText, Snackbar.LENGTH_LONG)
                .setAction(ResourceManager.getCoreString(context, R.string.anui_permissions_snackbar_action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.openPermissionScreen(context);
                    }
                }).setActionTextColor(UiUtils.getColor(context, R.color.i_)).show();
    }
}
