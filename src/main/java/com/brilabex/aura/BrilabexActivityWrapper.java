package com.brilabex.aura;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brilabex.aura.feature.gps.LocationHelper;

/**
 * The activity the engine runs in: it makes the engine's main object, passes its lifecycle on to
 * it, and routes activity results: the location-settings answer (request 4321) to the waiting
 * callback, any other to the listener registered with BrilabexMain.
 */
public class BrilabexActivityWrapper extends AppCompatActivity {

    private static final int REQUEST_CHECK_LOCATION_SETTINGS = 4321;

    private LocationHelper.GoogleApiClientCallback mGoogleApiClientCallback;
    private BrilabexMain mMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMain = BrilabexMain.create(this);
        mMain.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMain != null) {
            mMain.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMain != null) {
            mMain.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMain != null) {
            mMain.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMain != null) {
            mMain.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMain != null) {
            mMain.onDestroy();
        }
    }

    /**
     * The callback gets the answer to the location-settings request the caller is about to start.
     */
    public void registerGoogleApiClientCallback(LocationHelper.GoogleApiClientCallback callback) {
        mGoogleApiClientCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
            LocationHelper.GoogleApiClientCallback callback = mGoogleApiClientCallback;
            mGoogleApiClientCallback = null;
            if (callback != null) {
                callback.isGPSEnabled(resultCode == RESULT_OK);
            }
        } else {
            if (mMain != null) {
                mMain.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
