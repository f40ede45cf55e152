package com.brilabex.aura.feature;

/**
 * A feature that follows the activity's lifecycle.
 */
public interface ActivityListener {
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
