package com.briroto.android.hal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

/**
 * Activity recognition through Google Play services.
 */
class ActivityProvider extends BroadcastReceiver implements GActivityProvider
{
    private static final String ACTION = "com.briroto.android.ACTIVITY_UPDATE";

    private final Context _context;
    private GActivityListener _listener;
    private PendingIntent _pendingIntent;

    ActivityProvider(Context context)
    {
        _context = context;
    }

    public boolean isSupported()
    {
        try {
            return ConnectionResult.SUCCESS == GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(_context);
        } catch (Exception e) {
            return false;
        }
    }

    public void registerUpdates(GActivityListener listener, long intervalMs)
    {
        if (null != _pendingIntent) {
            return;
        }
        _listener = listener;
        Intent intent = new Intent(ACTION).setPackage(_context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        _pendingIntent = PendingIntent.getBroadcast(_context, 0, intent, flags);
        if (Build.VERSION.SDK_INT >= 33) {
            _context.registerReceiver(this, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            _context.registerReceiver(this, new IntentFilter(ACTION));
        }
        try {
            ActivityRecognition.getClient(_context).requestActivityUpdates(intervalMs, _pendingIntent);
        } catch (Exception e) {
            Helpers.ex(e, false);
        }
    }

    public void removeUpdates(GActivityListener listener)
    {
        if (null == _pendingIntent) {
            return;
        }
        try {
            ActivityRecognition.getClient(_context).removeActivityUpdates(_pendingIntent);
        } catch (Exception e) {
            Helpers.ex(e, false);
        }
        _context.unregisterReceiver(this);
        _pendingIntent.cancel();
        _pendingIntent = null;
        _listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ((null == _listener) || !ActivityRecognitionResult.hasResult(intent)) {
            return;
        }
        DetectedActivity activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
        _listener.activityRecognized(map(activity.getType()), activity.getConfidence());
    }

    private static int map(int type)
    {
        switch (type) {
            case DetectedActivity.IN_VEHICLE: return 1;
            case DetectedActivity.ON_BICYCLE: return 2;
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.WALKING:
            case DetectedActivity.RUNNING:    return 3;
            case DetectedActivity.STILL:      return 4;
            case DetectedActivity.TILTING:    return 5;
            default:                          return 0;
        }
    }
}
