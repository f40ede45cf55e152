package com.brilabex.aura.feature;

import android.content.Intent;

/**
 * Receives the activity result of a request code it was registered for.
 */
public interface ResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
