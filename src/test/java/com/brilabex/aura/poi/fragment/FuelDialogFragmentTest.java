package com.brilabex.aura.poi.fragment;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.settings.data.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fuel type question of the petrol stations page: the choice is kept and sent to the engine's
 * settings; "later" keeps nothing; either way the question is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelDialogFragmentTest {

    private FragmentActivity mActivity;
    private SharedPreferences mPreferences;

    @Before
    public void setUp() {
        EngineState.reset();
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    private FuelDialogFragment show() {
        FuelDialogFragment dialog = FuelDialogFragment.newInstance();
        dialog.show(mActivity.getSupportFragmentManager(), FuelDialogFragment.TAG);
        mActivity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void chosenFuelIsStoredAndSentToTheEngine() {
        FuelDialogFragment dialog = show();
        assertTrue(mPreferences.getBoolean("fuel_pref_shown", false));

        dialog.getDialog().findViewById(R.id.dialog_fuel_button_diesel).performClick();
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mPreferences.getInt(mActivity.getString(R.string.settings_fuel_type), -1));
        assertEquals(Integer.valueOf(1), EngineState.getSetting(SettingsManager.ESettingsType.eFuelPreference.ordinal()));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void laterKeepsNoFuelType() {
        FuelDialogFragment dialog = show();

        dialog.getDialog().findViewById(R.id.dialog_fuel_button_later).performClick();
        ObjectHandler.postAndWait(() -> { });
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mPreferences.contains(mActivity.getString(R.string.settings_fuel_type)));
        assertNull(EngineState.getSetting(SettingsManager.ESettingsType.eFuelPreference.ordinal()));
        assertTrue(mPreferences.getBoolean("fuel_pref_shown", false));
    }
}
