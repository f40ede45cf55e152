/*
 * Shows a full-screen, non-cancelable splash dialog that waits for core initialization and then
 * tells one listener it is done. The fragment registers as an init-core listener when its view is
 * created and unregisters when the view is destroyed. Completion needs two flags, core init
 * finished and fragment resumed. Whichever of onInitCoreDone and onResume happens second calls
 * onSplashScreenDone, and a later resume with init already done calls it again.
 */
package com.brilabex.aura.views;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.events.core.InitCoreListener;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.PositionInfo;

public class SplashScreenFragment extends DialogFragment implements InitCoreListener {

    /**
     * Set on the main thread when the core reports init done, and never reset afterwards.
     */
    private boolean mInitCoreDone;
    private boolean mInForeground;

    public interface OnSplashScreenListener {
        void onSplashScreenDone();
    }

    private OnSplashScreenListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.jc);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrilabexHelper.registerInitCoreListener(this);
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Lets the splash appear over the lock screen, wake the display and keep it on while
        // visible.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return dialog;
    }

    public void setOnSplashScreenListener(OnSplashScreenListener listener) {
        mListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BrilabexHelper.unregisterInitCoreListener(this);
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mInForeground = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInForeground = true;
        if (mListener != null && mInitCoreDone) {
            mListener.onSplashScreenDone();
        }
    }

    @Override
    public void onInitCoreDone() {
        PositionInfo.nativeDisableMapViewAsync();
        // Posting to the main looper keeps the flag write and listener call on the thread that
        // runs onResume and onPause, whatever thread delivers this callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInitCoreDone = true;

                if (mListener != null && mInForeground) {
                    mListener.onSplashScreenDone();
                }
            }
        });
    }
}
