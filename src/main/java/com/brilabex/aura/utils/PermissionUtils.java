/*
 * Permission helpers: a permission check that tolerates a null context, opening this app's system
 * details screen, picking snackbar message and action texts, and building a snackbar attached to a
 * suitable view. The text helpers switch on whether the user chose "never ask again", which points
 * the user to settings instead of offering a retry. getSnackbar uses the view the caller passes,
 * or otherwise asks the fragment in the base layer for one, and returns null when it finds none.
 * Callers must check for null and call show themselves.
 */
package com.brilabex.aura.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

public class PermissionUtils {

    /**
     * A null context gives false instead of an exception.
     */
    public static boolean checkPermission(Context context, String permission){
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openPermissionScreen(Context context) {
        openPermissionScreen(context, false, null);
    }

    public static void openPermissionScreen(Context context, boolean showToastAfter, String toastMessage) {
        // The "package" URI with this app's package name opens this app's own details page in
        // system settings; context must be non-null here.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
        if (showToastAfter) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * first is the snackbar message and second the action label; the never-ask-again pair points
     * to settings, the other offers a retry.
     */
    public static Pair<String, String> getLocationPermissionSnackBarTexts(boolean isNeverAskAgain, Context context){
        String snackBarText;
        String actionText;

        if (isNeverAskAgain) {
            snackBarText = ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_text_settings);
            actionText = ResourceManager.getCoreString(context, R.string.anui_permissions_snackbar_action_settings);
        } else {
            snackBarText = ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_text_retry);
            actionText = ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_action_retry);
        }
        return new Pair<>(snackBarText, actionText);
    }

    /**
     * In the retry case the action label is the same retry string used for location.
     */
    public static Pair<String, String> getCameraPermissionSnackBarTexts(boolean isNeverAskAgain, Context context) {
        String snackBarText;
        String actionText;

        if (isNeverAskAgain) {
            snackBarText = ResourceManager.getCoreString(context, R.string.anui_realViewNavigation_cameraAccessRequired_settings);
            actionText = ResourceManager.getCoreString(context, R.string.anui_permissions_snackbar_action_settings);
        } else {
            snackBarText = ResourceManager.getCoreString(context, R.string.anui_permissions_camera_button_enable);
            actionText = ResourceManager.getCoreString(context, R.string.anui_permissions_location_snackbar_action_retry);
        }
        return new Pair<>(snackBarText, actionText);
    }

    /**
     * Uses the long duration and no explicit view, so the result depends on the fragment in the
     * base layer.
     */
    public static Snackbar getSnackbar(FragmentManager fm, String message) {
        return getSnackbar(fm, message, Snackbar.LENGTH_LONG, null);
    }

    public static Snackbar getSnackbar(FragmentManager fm, String message, int length, View friendlyView) {
        if (friendlyView != null) {
            return createSnackbar(friendlyView, message, length);
        } else {
            // Only a fragment in R.id.layer_base that is an AbstractScreenFragment can supply the
            // anchor view.
            Fragment mainFragment = fm.findFragmentById(R.id.layer_base);
            if (mainFragment != null && mainFragment instanceof AbstractScreenFragment) {
                friendlyView = ((AbstractScreenFragment) mainFragment).getSnackbarFriendlyView();
            }

            // Returns null rather than throwing when no fragment or no view is available.
            if (mainFragment != null && friendlyView != null)
                return createSnackbar(friendlyView, message, length);
            else
                return null;
        }
    }

    /**
     * Sets only the action text colour from R.color.i_; the caller adds any action and calls show.
     */
    private static Snackbar createSnackbar(View view, String message, int length) {
        Context ctx = view.getContext();
        return Snackbar.make(view, message, length)
                .setActionTextColor(UiUtils.getColor(ctx, R.color.i_));
    }
}
