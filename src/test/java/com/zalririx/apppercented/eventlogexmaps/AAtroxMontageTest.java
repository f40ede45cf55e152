package com.zalririx.apppercented.eventlogexmaps;

import android.content.Intent;
import android.os.Looper;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad splash flow of the app's launcher activity: with a network the start ad is asked for, and
 * as the ad SDK's stand-in serves none, its error answer leads on to the home screen and the
 * splash closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AAtroxMontageTest {

    @Test
    public void splashWithoutAnAdGoesOnToTheHomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OfflineHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(AAtroxMontage.progressDialog.isShowing());
    }
}
