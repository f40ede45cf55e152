package com.zalririx.apppercented.eventlogexmaps;

import android.app.Activity;

/**
 * Handle to the library's own main screen, which PermissionUtils uses for its settings request.
 * That screen is not part of this app, so no activity is ever registered here and the handle is
 * always null.
 */
public class MainActivity {

    public static Activity returnMainActivity() {
        return null;
    }
}
