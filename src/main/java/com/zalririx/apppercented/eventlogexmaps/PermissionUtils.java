/*
 * Asks for storage permissions and for the right to modify system settings. The settings right is
 * requested by opening the system screen for this package with request code 200. startSetting
 * works on the activity it is given, while startSettingBoolear uses
 * MainActivity.returnMainActivity and reports whether the right is already held. Below API 23
 * nothing is asked, and startSettingBoolear returns true.
 */
package com.zalririx.apppercented.eventlogexmaps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public class PermissionUtils {
    /**
     * Both storage permissions are asked in one request with code 1, since a second request made
     * while the first dialog is open is cancelled. Before API 23,
     * permissions are granted at install and nothing is asked.
     */
    public static void start(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
    /**
     * Opens the screen only when canWrite is false. The result reaches the activity's
     * onActivityResult with code 200, and whether the right was granted is found by calling
     * canWrite again there.
     */
    public static void startSetting(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission = Settings.System.canWrite(activity.getApplicationContext());
            if (!permission){
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 200);
            }
        }
    }
    /**
     * Returns false right after opening the screen and showing a short toast, which means "not
     * held yet", not "denied". Returns true when the right is held or the API level needs no
     * grant.
     */
    public static boolean startSettingBoolear(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = Settings.System.canWrite(MainActivity.returnMainActivity().getApplicationContext());
            if (!hasPermission){
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + MainActivity.returnMainActivity().getPackageName()));
                MainActivity.returnMainActivity().startActivityForResult(intent, 200);
                Toast.makeText(MainActivity.returnMainActivity(), "Need Permisstion Modify System Settings To Ringtones", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
