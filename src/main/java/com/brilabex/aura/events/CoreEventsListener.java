package com.brilabex.aura.events;

import android.net.Uri;

/**
 * Requests of the engine that the activity answers.
 */
public interface CoreEventsListener {

    /**
     * A photo was chosen for the engine; returns the path of its location data, or null.
     */
    String onPhotoChosen(Uri dataUri);

    /**
     * The engine asks to open an address in the web view; returns true when handled.
     */
    boolean onWebViewOpenUri(String url, String mode);
}
