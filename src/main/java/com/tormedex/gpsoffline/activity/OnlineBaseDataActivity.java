/*
 * Shows the progress of moving the app's data files to another storage location and routes the
 * move service's results back to the screen. onCreate builds a Messenger whose handler turns
 * progress messages into a percentage and a text. It also registers a local receiver for
 * "on_destroy_finished", and the move starts only when that broadcast arrives, using a path from
 * the launching intent. A finished move opens OfflineHomeActivity; a failed move shows a dialog
 * that can retry with the destination the service reported. Each stage is logged as a status value
 * of one analytics event.
 */
package com.tormedex.gpsoffline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.service.MoveDataDirService;
import com.brilabex.aura.utils.Utils;

import java.util.Map;

public class OnlineBaseDataActivity extends AppCompatActivity{
    private ProgressBar mProgressBar;
    private TextView mTvProgressText;
    /**
     * Passed to MoveDataDirService on every start so the service can post progress and result
     * messages back to the handler built in onCreate.
     */
    private Messenger mMessenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.tormedex.gpsoffline.activity.OnlineBaseDataActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_searchview_description_search);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mProgressBar = (ProgressBar) findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.progress);
        mTvProgressText = (TextView) findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.tv_progress_text);

        // The Handler is created on the main thread in onCreate, so it uses that thread's Looper
        // and may update the progress views directly.
        mMessenger = new Messenger(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                final Bundle bundle = msg.getData();
                switch(msg.what){
                    // progress update
                    case 1:
                        final int processedFiles = bundle.getInt("processed_files_count", 0);
                        final int totalFiles = bundle.getInt("total_files_count", 1);
                        // Integer percentage, truncated: 3 of 12 files gives 300 / 12 = 25, and 1
                        // of 3 gives 100 / 3 = 33; missing keys fall back to 0 of 1, giving 0.
                        final int progress = (processedFiles * 100) / totalFiles;
                        mProgressBar.setProgress(progress);
                        mTvProgressText.setText(getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.progress_moving, processedFiles, totalFiles));
                        break;

                    // move finished
                    case 2:
                        final boolean result = bundle.getBoolean("move_result", false);
                        if (result) {
                            trackInfinarioEvent("move finished");
                            // CLEAR_TOP removes any activities above an existing
                            // OfflineHomeActivity in the task before it is shown, and finish then
                            // removes this screen too.
                            final Intent startBrilabexIntent = new Intent(OnlineBaseDataActivity.this, OfflineHomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(startBrilabexIntent);
                            finish();
                        } else {
                            trackInfinarioEvent("move failed");
                            // The destination sent by the service is kept so the dialog's OK
                            // button can retry the move to the same place.
                            final String strAppDir = bundle.getString("move_destination");
                            showMoveErrorDialog(Utils.getBrilabexString(OnlineBaseDataActivity.this, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.message_copy_error), strAppDir);
                        }
                    	
                    	break;

                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        });

        // The move is deferred until another component broadcasts that its teardown is done.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNaviActivityOnDestroyReceiver, new IntentFilter("on_destroy_finished"));
    }

    /**
     * Unregisters itself after the first non-null intent, so it acts once per registration. The
     * path comes from the EXTRA_INTENT string extra of the intent that started this activity, not
     * from the broadcast; with no path the activity just closes.
     */
    private BroadcastReceiver mNaviActivityOnDestroyReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                final String strPreviousMovedPath = getIntent().getStringExtra(Intent.EXTRA_INTENT);
                if(strPreviousMovedPath == null) {
                    finish();
                } else {
                    MoveDataDirService.startMoveService(OnlineBaseDataActivity.this, strPreviousMovedPath, mMessenger);
                    trackInfinarioEvent("move started");
                }

                LocalBroadcastManager.getInstance(OnlineBaseDataActivity.this).unregisterReceiver(this);
            }
        }
    };

    /**
     * OK resets the bar and text and restarts the move to strAppDir with the same messenger; the
     * Cancel button and cancelling the dialog both log the cancellation and close the activity.
     */
    private void showMoveErrorDialog(String strMsg, final String strAppDir) {
        trackInfinarioEvent("error dialog shown");
        final CustomDialogFragment fragment = new CustomDialogFragment.Builder(this)
                .title(getResources().getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.app_name))
                .body(strMsg)
                .positiveButton(getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressBar.setProgress(0);
                        mTvProgressText.setText(getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.message_pleasewait));
                        trackInfinarioEvent("move started");
                        MoveDataDirService.startMoveService(OnlineBaseDataActivity.this, strAppDir, mMessenger);
                    }
                })
                .negativeButton(getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackInfinarioEvent("error dialog cancelled");
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        trackInfinarioEvent("error dialog cancelled");
                        finish();
                    }
                })
                .build();
        fragment.showAllowingStateLoss("move_error_dialog");
    }

    /**
     * Every stage shares the event name "Move data files between storages" and differs only in its
     * single "status" attribute.
     */
    private void trackInfinarioEvent(final String attribute) {
        InfinarioAnalyticsLogger.getInstance(this).track("Move data files between storages", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributesDetailed) {
                attributesDetailed.put("status", attribute);
            }
        });
    }
    
    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.tormedex.gpsoffline.activity.OnlineBaseDataActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.tormedex.gpsoffline.activity.OnlineBaseDataActivity");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Also unregistered here so the receiver is released when the activity is destroyed before
        // the broadcast arrives.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNaviActivityOnDestroyReceiver);
        super.onDestroy();
    }
}
