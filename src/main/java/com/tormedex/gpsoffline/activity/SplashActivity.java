package com.tormedex.gpsoffline.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalririx.apppercented.eventlogexmaps.AAtroxMontage;

/**
 * The launcher activity: the ads library's splash, which goes on to OfflineHomeActivity.
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AAtroxMontage.init(this);
    }
}
