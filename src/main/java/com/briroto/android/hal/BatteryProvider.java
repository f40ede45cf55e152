package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.PowerManager;

/**
 * Reads the sticky battery broadcast and holds a partial wake lock on request.
 */
class BatteryProvider extends BroadcastReceiver implements GBatteryProvider, ComponentCallbacks2
{
    private final Context _context;
    private GBatteryListener _listener;
    private boolean _started;
    private int _level = -1;
    private boolean _plugged;
    private boolean _present = true;
    private PowerManager.WakeLock _wakeLock;

    BatteryProvider(Context context)
    {
        _context = context;
    }

    public void setBatteryListener(GBatteryListener listener)
    {
        _listener = listener;
    }

    public void start()
    {
        if (!_started) {
            _started = true;
            Intent sticky = _context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (null != sticky) {
                read(sticky);
            }
            _context.registerComponentCallbacks(this);
        }
    }

    public void stop()
    {
        if (_started) {
            _started = false;
            _context.unregisterReceiver(this);
            _context.unregisterComponentCallbacks(this);
            releaseWakeLock();
        }
    }

    public int getLevel()
    {
        return _level;
    }

    public boolean isPlugged()
    {
        return _plugged;
    }

    public boolean isPresent()
    {
        return _present;
    }

    public void acquireWakeLock()
    {
        if (null == _wakeLock) {
            PowerManager power = (PowerManager)_context.getSystemService(Context.POWER_SERVICE);
            if (null == power) {
                return;
            }
            _wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "briroto:share");
            _wakeLock.setReferenceCounted(false);
        }
        if (!_wakeLock.isHeld()) {
            _wakeLock.acquire();
        }
    }

    public void releaseWakeLock()
    {
        if ((null != _wakeLock) && _wakeLock.isHeld()) {
            _wakeLock.release();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        read(intent);
        if (null != _listener) {
            _listener.updateStatus(_level, _plugged, _present);
        }
    }

    private void read(Intent intent)
    {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        _level = ((level < 0) || (scale <= 0)) ? -1 : (level * 100 / scale);
        _plugged = (0 != intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        _present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
    }

    public void onTrimMemory(int level)
    {
        if ((level >= TRIM_MEMORY_RUNNING_LOW) && (null != _listener)) {
            _listener.memoryWarningReceived();
        }
    }

    public void onLowMemory()
    {
        if (null != _listener) {
            _listener.memoryWarningReceived();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
    }
}
