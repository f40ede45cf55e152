/*
 * Quick menu toggle that turns augmented reality navigation on or off. A tap first requires that
 * the dash camera fragment is absent and that the camera permission is held. It then asks the
 * native map layer for the current state and applies the opposite in the callback. Applying a
 * state locks vehicle auto-rotate when enabling, switches the camera preview, tells the native
 * layer and shows a one-time info dialog; the cached flag then drives the title.
 */
package com.brilabex.aura.quickmenu.items.augmentedreality;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.views.AugmentedRealityCameraView;
import com.brilabex.aura.views.QuickMenuView;

public class AugmentedRealityQuickMenuItem extends BaseAugmentedRealityQuickMenuItem {

    /**
     * Asked to request the camera permission when it is missing; onCameraPermissionGranted re-runs
     * the tap afterwards.
     */
    private final PermissionCallback mPermissionCallback;
    /**
     * Cached state, set only through updateStateAndTitle; true switches the title to the stop
     * label.
     */
    private boolean mIsAugmentedRealityEnabled;

    public AugmentedRealityQuickMenuItem(Context context, PermissionCallback permissionCallback) {
        super(context);
        mPermissionCallback = permissionCallback;
    }

    @Override
    protected int getTitleResId() {
        return mIsAugmentedRealityEnabled ? R.string.anui_quickMenu_labelStop : R.string.anui_quickMenu_realViewNavigation;
    }

    @Override
    public int doAction(final Activity activity, final QuickMenuView quickMenuView) {
        if (isLocked()) {
            openStoreListing();
            return 0;
        }

        // A running dash camera blocks the toggle: a toast is shown and 1 is returned.
        if (dashCamIsActive(activity)) {
            SToast.makeText(activity, R.string.anui_realViewNavigation_stopDashcam, Toast.LENGTH_LONG).show();
            return 1;
        }

        // Without camera permission nothing is toggled; the callback requests the permission and 1
        // is returned.
        if (!PermissionUtils.checkPermission(activity, Manifest.permission.CAMERA)) {
            mPermissionCallback.requestCameraARPermission();
            return 1;
        }

        // The native state is read asynchronously, so 0 is returned before the mode actually
        // changes.
        MapControlsManager.nativeIsAugmentedRealityEnabledAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean isAugmentedRealityCurrentlyEnabled) {
                // Both calls use the negated native state, e.g. a current false means enable and a
                // stop title.
                setAugmentedRealityMode(activity, !isAugmentedRealityCurrentlyEnabled);
                updateStateAndTitle(quickMenuView, !isAugmentedRealityCurrentlyEnabled);
            }
        });

        return 0;
    }

    public void updateStateAndTitle(QuickMenuView quickMenuView, boolean isAugmentedRealityEnabled) {
        mIsAugmentedRealityEnabled = isAugmentedRealityEnabled;
        quickMenuView.notifyChanged();
    }

    private boolean dashCamIsActive(Activity activity) {
        return Fragments.findFragmentByTag(activity, "fragment_black_box_tag") != null;
    }

    /**
     * Repeats the whole tap, including the dash camera and permission checks.
     */
    public void onCameraPermissionGranted(Activity activity, QuickMenuView quickMenuView) {
        doAction(activity, quickMenuView);
    }

    private void setAugmentedRealityMode(Activity activity, boolean enable) {
        handleLockState(enable);
        handleCameraPreview(activity, enable);
        MapControlsManager.nativeSetAugmentedRealityAsync(enable);
        showInfoDialog(activity);
    }

    /**
     * Only enabling locks auto-rotate; disabling leaves the lock as it is.
     */
    private void handleLockState(boolean lock) {
        if (lock) {
            MapControlsManager.nativeLockVehicleAutoRotateAsync();
        }
    }

    private void handleCameraPreview(Activity activity, boolean enable) {
        AugmentedRealityCameraView augmentedRealityCameraView = (AugmentedRealityCameraView) activity.findViewById(R.id.augmentedRealityCameraView);
        // If the preview view is missing from the layout, only the native state changes.
        if (augmentedRealityCameraView != null) {
            augmentedRealityCameraView.setPreviewEnabled(enable);
        }
    }

    private void showInfoDialog(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        String realViewNavigationInfoDialog = activity.getString(R.string.real_view_navigation_info_dialog);
        // The key is a string resource stored in default shared preferences. The dialog therefore
        // appears on the first toggle in either direction, and never again once the flag is saved.
        if (!prefs.getBoolean(realViewNavigationInfoDialog, false)) {
            new CustomDialogFragment.Builder(activity)
                    .title(R.string.anui_realViewNavigation_dialog_title)
                    .body(R.string.anui_realViewNavigation_dialog_body)
                    .positiveButton(R.string.button_ok, null)
                    .build()
                    .showAllowingStateLoss("dialog_address_picker");
            prefs.edit().putBoolean(realViewNavigationInfoDialog, true).apply();
        }
    }

    public interface PermissionCallback {

        void requestCameraARPermission();
    }
}
