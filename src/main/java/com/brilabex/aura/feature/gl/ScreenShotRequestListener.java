/*
 * Callback that receives a Bitmap once a screenshot request finishes.
 */
package com.brilabex.aura.feature.gl;

import android.graphics.Bitmap;

public interface ScreenShotRequestListener {
    void onScreenShotDone(Bitmap bitmap);
}
