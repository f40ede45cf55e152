/*
 * Keeps static id, key and team values matching those in AAtroxMontage except team16, which is 151
 * here, plus a dialog field that nothing sets. init has an empty body, so calling it has no
 * effect.
 */
package com.zalririx.apppercented.eventlogexmaps;

import android.app.Activity;
import android.app.ProgressDialog;

public class Ornn {
    public static String fb_Id = "YOUR_FIREBASE_APP_ID";
    public static String fb_Key = "YOUR_FIREBASE_API_KEY";
    public static String fl_Id = "YOUR_FLURRY_API_KEY";
    public static int team11 = 111;
    public static int team12 = 121;
    public static int team15 = 151;
    public static int team10 = 101;
    public static int team16 = 151;
    public static int team8 = 81;
    public static ProgressDialog progressDialog;

    public static void init(final Activity activity) {
    }
}
