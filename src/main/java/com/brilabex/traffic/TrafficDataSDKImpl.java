package com.brilabex.traffic;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.brilabex.traffic.utils.Utils;
import com.brilabex.traffic.utils.job.JobCleanCache;
import com.brilabex.traffic.utils.job.JobSendCache;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

/**
 * The SDK: starting from the application starts the collection service with the traffic and
 * signal collectors and schedules the signal cache jobs. In foreground mode the foreground
 * activity also binds the service and puts it in the foreground (GPS and network providers, a
 * notification leading back to the activity) until the activity pauses, which stops collection.
 */
final class TrafficDataSDKImpl extends SDKBase {

    private static final String TAG = "TrafficDataSDK";

    private static final long FOREGROUND_RETRY_DELAY_IN_MILLISECONDS = 1000;
    private static final int FOREGROUND_ATTEMPTS = 30;

    // SDKBase's constructor already runs the hooks, so these fields have no initializers
    private ForegroundConnection mConnection;

    TrafficDataSDKImpl(Context context) {
        super(context);
    }

    @Override
    protected void startFromApplication(Application application) {
        if (!Utils.Api.isSatisfied()) {
            return;
        }
        final Intent intent = new Intent(application, TrafficDataCollectionService.class);
        intent.putExtra(TrafficDataCollectionService.KEY_START_COLLECTOR, new String[] {
                TrafficDataCollectionService.COLLECTOR_TRAFFIC,
                TrafficDataCollectionService.COLLECTOR_SIGNAL });
        application.startService(intent);

        final FirebaseJobDispatcher dispatcher =
                new FirebaseJobDispatcher(new GooglePlayDriver(application));
        dispatcher.schedule(JobSendCache.createJob(dispatcher));
        dispatcher.schedule(JobCleanCache.createJob(dispatcher));
    }

    @Override
    protected void startFromActivity(Activity activity) {
        if (mForegroundActivityClass == null || mConnection != null
                || !Utils.Api.isSatisfied()) {
            return;
        }
        final Context appContext = activity.getApplicationContext();
        final Intent activityIntent = new Intent(appContext, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_IMMUTABLE : 0));
        mConnection = new ForegroundConnection(new NotificationConfiguration(pendingIntent));
        // The application context, so the binding outlives no activity
        TrafficDataSDK.bind(appContext, mConnection);
    }

    @Override
    void stopInternal(Context context) {
        final Context appContext = context.getApplicationContext();
        if (mConnection != null) {
            mConnection.release(appContext);
            mConnection = null;
        }
        appContext.stopService(new Intent(appContext, TrafficDataCollectionService.class));
    }

    /**
     * Brings the bound service to the foreground. The service ignores the request until its
     * traffic collector runs, so it is repeated for a while until the service is in the
     * foreground.
     */
    private static final class ForegroundConnection implements ServiceConnection, Runnable {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final INotificationConfiguration mConfiguration;
        private ITrafficDataService mService;
        private int mAttempts;

        ForegroundConnection(INotificationConfiguration configuration) {
            mConfiguration = configuration;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ITrafficDataService.Stub.asInterface(binder);
            mAttempts = 0;
            run();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mHandler.removeCallbacks(this);
            mService = null;
        }

        @Override
        public void run() {
            if (mService == null) {
                return;
            }
            try {
                mService.startForeground(mConfiguration);
                if (!mService.isForeground() && ++mAttempts < FOREGROUND_ATTEMPTS) {
                    mHandler.postDelayed(this, FOREGROUND_RETRY_DELAY_IN_MILLISECONDS);
                }
            } catch (RemoteException e) {
                Log.w(TAG, "Can't bring the service to the foreground", e);
            }
        }

        void release(Context context) {
            mHandler.removeCallbacks(this);
            if (mService != null) {
                try {
                    mService.stopForeground();
                } catch (RemoteException e) {
                    Log.w(TAG, "Can't bring the service to the background", e);
                }
                mService = null;
            }
            context.unbindService(this);
        }
    }

    /**
     * The service's own texts, and a tap leading back to the foreground activity.
     */
    private static final class NotificationConfiguration extends INotificationConfiguration.Stub {

        private final PendingIntent mPendingIntent;

        NotificationConfiguration(PendingIntent pendingIntent) {
            mPendingIntent = pendingIntent;
        }

        @Override
        public String getNotificationTitle() {
            return null;
        }

        @Override
        public String getNotificationContent() {
            return null;
        }

        @Override
        public PendingIntent getPendingIntent() {
            return mPendingIntent;
        }

        @Override
        public Bitmap getNotificationLargeIcon() {
            return null;
        }

        @Override
        public String getActionTitle() {
            return null;
        }
    }
}
