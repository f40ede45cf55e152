package com.brilabex.aura.feature.gps;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.helper.BrilabexHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LocationHelper's prompt when there is no GPS, in the engine's activity. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private final List<Boolean> mAnswers = new ArrayList<>();
    private BrilabexActivityWrapper mActivity;

    @Before
    public void setUp() {
        EngineState.reset();
        mActivity = Robolectric.buildActivity(BrilabexActivityWrapper.class).setup().get();
        // as OfflineHomeActivity does
        BrilabexHelper.setActivityWrapper(mActivity);
    }

    private void setGps(boolean permission, boolean enabled) {
        if (permission) {
            shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(mActivity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    private void prompt() {
        new LocationHelper(mActivity).showNoGPSComponent(mActivity.findViewById(android.R.id.content), mAnswers::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment gpsDialog() {
        return mActivity.getSupportFragmentManager().findFragmentByTag("dialog_gps");
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void answersAtOnceWithoutPermissionOrWithGpsOn() {
        setGps(false, false);
        prompt();
        setGps(true, true);
        prompt();

        assertEquals(java.util.Arrays.asList(false, true), mAnswers);
        assertNull(gpsDialog());
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        setGps(true, false);
        prompt();
        // without Play services the dialog leads to the system's location settings
        assertNotNull(gpsDialog());
        assertTrue(mAnswers.isEmpty());

        // once the dialog flow has run, a snackbar asks instead
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                .putBoolean("pref_was_no_gps_dialog_already_shown", true).commit();
        prompt();
        assertTrue(showsText(mActivity.getWindow().getDecorView(),
                mActivity.getString(R.string.anui_permissions_location_snackbar_text_enable_gps)));
    }
}
