/*
 * Records the device's first seen Android ID in a private preferences file, which a helper
 * registered in onCreate hands to the platform backup service. forceRestore requests a restore
 * once online, and re-runs client initialisation when the restored ID differs from the current
 * one. If no restore result arrives in time, forceBackup stores the ID and marks data changed.
 */
package com.brilabex.aura;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.interfaces.ConnectionChangeListener;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.utils.Utils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BrilabexBackupAgent extends BackupAgentHelper {

    /**
     * How long forceRestore waits for a restore result (30 000 ms) before falling back to
     * forceBackup.
     */
    private static final long RESPONSE_LIMIT = TimeUnit.SECONDS.toMillis(30);
    private static final String PERSISTENT_FILE_NAME = "init_backup";
    private static final String INITIAL_ANDROID_ID_KEY = "initial_android_id";

    /**
     * Reset by each forceRestore call and set by the restore observer, so the delayed check can
     * tell whether an answer came in time.
     */
    private boolean restoreFinished;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PERSISTENT_FILE_NAME);
        // Restore routes data to helpers by this key, so it must match the key used when the
        // backup was written.
        addHelper("backup_key", helper);
        trackInfinarioEvent(this, "onCreate");
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        trackInfinarioEvent(this, "onBackup");
        FileInputStream instream = new FileInputStream(oldState.getFileDescriptor());
        final DataInputStream in_state = new DataInputStream(instream);
        // The helper only runs when no long can be read from the old state; for example an empty
        // state file makes readLong throw, taking the catch branch, while a readable long means
        // nothing is written.
        try {
            in_state.readLong();
        }
        catch (IOException e) {
            trackInfinarioEvent(this, "onBackup -> super.onBackup");
            // Stores the ID before the helper copies the file, so the backup holds it.
            saveInitialAndroidIdToBackupFile(this);
            super.onBackup(oldState, data, newState);
        }
    }

    public void forceRestore(final Context context) {
        restoreFinished = false;

        // Offline: the listener unregisters itself on the first connected event and retries the
        // whole method.
        if (!ConnectionManager.nativeIsConnected()) {
            NetworkEventsReceiver.registerConnectionChangeListener(new ConnectionChangeListener() {
                @Override
                public void onConnectionChanged(Boolean isConnected) {
                    if (isConnected) {
                        NetworkEventsReceiver.unregisterConnectionChangeListener(this);
                        forceRestore(context);
                    }
                }
            });
        }
        else {
            try {
                new BackupManager(context).requestRestore(new RestoreObserver() {
                    @Override
                    public void restoreFinished(int error) {
                        super.restoreFinished(error);
                        restoreFinished = true;
                        // Only on success is the restored file read; a missing key (null) or an ID
                        // equal to the current one changes nothing.
                        if (error == 0) {
                            String initAndroidId = getInitialAndroidIdFromBackupFile(context);
                            if (initAndroidId != null && !initAndroidId.equals(Utils.getCurrentAndroidId(context))) {
                                ComponentManager.nativeCancelRequest();
                                ComponentManager.nativeRequestInitClientAsync();
                            }
                        }
                    }
                });
            }
            catch (RuntimeException e) {
                restoreFinished = false;
                CrashlyticsHelper.logException("BrilabexBackupAgent", "internal crash during restoring backup", e);
            }

            // The no-argument Handler binds to the calling thread's Looper, so forceRestore must
            // be called on a thread that has one.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!restoreFinished) {
                        forceBackup(context);
                    }
                }
            }, RESPONSE_LIMIT);
        }
    }

    /**
     * dataChanged asks the platform to schedule a backup, which later calls onBackup.
     */
    public void forceBackup(Context context) {
        saveInitialAndroidIdToBackupFile(context);
        BackupManager backupManager = new BackupManager(context);
        backupManager.dataChanged();
    }

    public static String getInitialAndroidIdFromBackupFile(Context context) {
        return context.getSharedPreferences(PERSISTENT_FILE_NAME, MODE_PRIVATE).getString(INITIAL_ANDROID_ID_KEY, null);
    }

    /**
     * Writes only when the key is missing, so the first recorded ID is never overwritten.
     */
    private static void saveInitialAndroidIdToBackupFile(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PERSISTENT_FILE_NAME, MODE_PRIVATE);
        if (!pref.contains(INITIAL_ANDROID_ID_KEY)) {
            pref.edit().putString(INITIAL_ANDROID_ID_KEY, Utils.getCurrentAndroidId(context)).apply();
        }
    }

    private void trackInfinarioEvent(Context context, final String attribute) {
        InfinarioAnalyticsLogger.getInstance(context).track(
                "BrilabexBackupAgent",
                new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> attributes) {
                        attributes.put("status", attribute);
                    }
                });
    }
}
