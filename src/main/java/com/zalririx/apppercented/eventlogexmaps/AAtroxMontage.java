/*
 * Runs an ad flow through the AdConfig and App classes, covering the screen with a black
 * full-screen overlay and an untitled progress dialog while an ad loads. initKledMontage, init and
 * initthreath each register the shared ad listener, call Kdwexixfrse.start and call App.init; when
 * App.init reports finish, the "start_app" placement is requested. The listener sends that
 * placement's dismissal or error to intentFromSplashToMain, which opens OfflineHomeActivity and
 * finishes the calling activity. For any other placement, the listener hides the overlay and
 * dialog after one second. relativeLayout and progressDialog are static and replaced on each call,
 * so every callback acts on the overlay and dialog made most recently.
 */
package com.zalririx.apppercented.eventlogexmaps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;

import lwfsed.hyq.AdConfig;
import lwfsed.hyq.AdsListener;
import lwfsed.hyq.App;
import lwfsed.hyq.RequestListener;

import ypu.nxaxk.Kdwexixfrse;

public class AAtroxMontage {
    /**
     * These id and key strings are passed to App.init by all three init methods.
     */
    public static String fb_Id = "YOUR_FIREBASE_APP_ID";
    public static String fb_Key = "YOUR_FIREBASE_API_KEY";
    public static String fl_Id = "YOUR_FLURRY_API_KEY";
    /**
     * team12 (121) is the first argument to App.init in all three init methods.
     */
    public static int team11 = 111;
    public static int team12 = 121;
    public static int team15 = 151;
    public static int team10 = 101;
    public static int team16 = 161;
    public static int team8 = 81;
    /**
     * Holds the overlay from the latest initKledMontage or loadAndshow call. Delayed hide
     * callbacks read this field when they run, so they hide whichever overlay was made last, not
     * the one that existed when they were posted.
     */
    public static RelativeLayout relativeLayout;
    // Once set, loadAndShowThread no longer shows ads
    public static boolean flagshowads = false;

    /**
     * Returns true whenever the system reports any active network; a null network info means there
     * is none.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm.getActiveNetworkInfo() != null) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * Shared by every path that shows a dialog. Each ProgressDialog.show replaces the reference,
     * so dismiss calls reach only the newest dialog.
     */
    public static ProgressDialog progressDialog;
    /**
     * Does nothing when offline. When online, it covers the activity with the black overlay, shows
     * a cancelable empty dialog, starts the SDK, and, once App.init finishes, loads and shows
     * "start_app" in one call.
     */
    public static void initKledMontage(final Activity activity) {
        if (isNetworkConnected(activity)) {
            relativeLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setLayoutParams(params);
            // addContentView places the overlay above the existing content, so the screen stays
            // black until the overlay is set to GONE.
            activity.addContentView(relativeLayout, params);

            progressDialog = ProgressDialog.show(activity,
                    "", "");
            progressDialog.setCancelable(true);
            // Both cancel and dismiss hide the overlay 3000 ms later, not at once. Cancelling a
            // dialog also dismisses it, so Back posts two hides, and the second one is harmless.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                                Log.d("kledmontage", "initprogressDialog. onCancel");
                            }
                        }
                    }, 3000);
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                                Log.d("kledmontage", "initprogressDialog. onDimiss");
                            }
                        }
                    }, 3000);
                }
            });
            // The listener is set before App.init, so the load started in the finish callback
            // reports to it.
            AAtroxMontage.setAdListener(activity);
            Kdwexixfrse.start(activity);
            App.init(AAtroxMontage.team12, activity, AAtroxMontage.fl_Id, AAtroxMontage.fb_Id, AAtroxMontage.fb_Key, new RequestListener() {
                @Override
                public void onFinish(int i, String s) {
                    Log.d("kledmontage", "finish");
                    AdConfig.loadAndShowAds("start_app", activity);
                }
            });
        }
    }

    /**
     * Builds the same overlay and dialog as initKledMontage but skips SDK init, then loads and
     * shows placement caise. If setup throws, the exception is printed and no ad is requested.
     */
    public static void loadAndshow(Activity activity,String caise){
        if (isNetworkConnected(activity)) {
            try {
                relativeLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout.setLayoutParams(params);
                activity.addContentView(relativeLayout, params);

                progressDialog = ProgressDialog.show(activity,
                        "", "");
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (relativeLayout != null) {
                                    relativeLayout.setVisibility(View.GONE);
                                    Log.d("kledmontage", "lasprogressDialog. onCancel");
                                }
                            }
                        }, 3000);
                    }
                });
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (relativeLayout != null) {
                                    relativeLayout.setVisibility(View.GONE);
                                    Log.d("kledmontage", "lasprogressDialog. onDimiss");
                                }
                            }
                        }, 3000);
                    }
                });
                AdConfig.loadAndShowAds(caise,activity);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Can be called from any thread. flagshowads is set on the calling thread before anything is
     * posted, so only the first call ever reaches loadAndshow; this class never resets the flag,
     * and later calls only log.
     */
    public static void loadAndShowThread(final Activity activity, final String caise){
        Log.d("messageuu","thresssssss");
        try {
            if (!flagshowads){
                flagshowads = true;
                Log.d("messageuu","flagfalse");
                // The overlay and dialog are views, so loadAndshow is posted to the UI thread
                // instead of run on the caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAndshow(activity,caise);
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Splash path: registers the listener and starts the SDK. When App.init finishes, it shows a
     * dialog, then either requests "start_app" (its listener callbacks move on) or, when offline,
     * goes straight to the home screen. Unlike initKledMontage, it adds no overlay and checks the
     * network only after init.
     */
    public static void init(final Activity activity) {
        try {
            Kdwexixfrse.start(activity);
            AAtroxMontage.setAdListener(activity);
            App.init(team12, activity, AAtroxMontage.fl_Id, AAtroxMontage.fb_Id, AAtroxMontage.fb_Key, new RequestListener() {
                @Override
                public void onFinish(int i, final String s) {
                    // The dialog is shown before either branch, so intentFromSplashToMain and
                    // onLoaded find one to dismiss.
                    progressDialog = ProgressDialog.show(activity, "", "");
                    if (isNetworkConnected(activity)) {
                        System.out.println("kledmontage: " + s);
                        AAtroxMontage.loadAd(activity, "start_app");
                    } else {
                        AAtroxMontage.intentFromSplashToMain(activity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Same as init, except the dialog and what follows it are posted to the UI thread, for a
     * callback that may arrive on a background thread.
     */
    public static void initthreath(final Activity activity) {
        try {
            Kdwexixfrse.start(activity);
            AAtroxMontage.setAdListener(activity);
            App.init(team12, activity, AAtroxMontage.fl_Id, AAtroxMontage.fb_Id, AAtroxMontage.fb_Key, new RequestListener() {
                @Override
                public void onFinish(int i, final String s) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog = ProgressDialog.show(activity, "", "");
                            if (isNetworkConnected(activity)) {
                                System.out.println("kledmontage: " + s);
                                AAtroxMontage.loadAd(activity, "start_app");
                            } else {
                                AAtroxMontage.intentFromSplashToMain(activity);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Closes the splash dialog, opens the home screen with what the splash was opened with (a
     * notification's or a relaunch's extras), and finishes the splash so Back does not return to it.
     */
    public static void intentFromSplashToMain(Activity ac) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The copied intent keeps the splash intent's action, data, extras and flags; setClass
            // changes only the target activity.
            ac.startActivity(new Intent(ac.getIntent()).setClass(ac, OfflineHomeActivity.class));
            ac.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Registers one listener that routes by placement name. For "start_app", loaded means dismiss
     * the dialog and show the ad, while dismissed or error means leave the splash. For every other
     * placement, each of the three events hides the overlay and dismisses the dialog 1000 ms
     * later.
     */
    public static void setAdListener(final Activity activity) {
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onDismissed(String s) {
                Log.e("kledmontage", "start_app onDismissed");
                // Names are matched ignoring case, so "START_APP" takes the splash branch too.
                if (s.equalsIgnoreCase("start_app")) {
                    intentFromSplashToMain(activity);
                } else {
                    System.out.println("kledmontage: listeneronDismissed");
                    try {
                        // After the 1000 ms wait, both the overlay and the dialog are read from
                        // the static fields, so they are the ones from the latest loadAndshow
                        // call.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String s, String s1) {
                Log.e("kledmontage", "onError : " + s + "    " + s1);
                if (s.equalsIgnoreCase("start_app")) {
                    Log.e("test", "start_app error");
                    intentFromSplashToMain(activity);
                } else {
                    System.out.println("kledmontage: listeneronError");
                    try {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoaded(String s) {
                Log.e("kledmontage", "onLoaded : " + s);
                if(s.equalsIgnoreCase("start_app")){
                    // The dialog is closed before the ad is shown. The splash is left only later,
                    // when this ad is dismissed or reports an error.
                    dimesssDialog();
                    AAtroxMontage.showAd(activity, "start_app");
                }else {
                    System.out.println("kledmontage: listeneronLoaded");
                    try {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                relativeLayout.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }
                        }, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Any exception from dismissing, such as no dialog existing yet, is printed instead of thrown,
     * so onLoaded still goes on to show the ad.
     */
    public static void dimesssDialog(){
        try {
            progressDialog.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Only requests the ad. Load and error results arrive through the listener set by
     * setAdListener, and onLoaded is what calls showAd for "start_app".
     */
    public static void loadAd(Activity activity, String place) {
        try {
            AdConfig.loadAds(place, activity);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("kledmontage: Exception : " + e.getMessage());
        }
    }
    /**
     * Shows an ad already loaded for place; any exception is printed and the flow continues.
     */
    public static void showAd(Activity activity, String place) {
        try {
            AdConfig.showAds(place, activity);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("kledmontage: Exception : " + e.getMessage());
        }
    }
}
