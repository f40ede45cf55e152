package com.brilabex.aura.settings.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.ObjectHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    private Context mContext;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        EngineState.reset();
        mContext = RuntimeEnvironment.getApplication();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Test
    public void storedPreferencesAreHandedToTheEngine() {
        mPrefs.edit()
                .putInt(mContext.getString(R.string.settings_fuel_type), 3)
                .putBoolean(mContext.getString(R.string.settings_sound_voice_instructions), true)
                .apply();

        SettingsManager.initAndFixSettings(mContext, false);
        ObjectHandler.postAndWait(() -> { });

        assertEquals(Integer.valueOf(3), EngineState.getSetting(SettingsManager.ESettingsType.eFuelPreference.ordinal()));
        assertEquals(Integer.valueOf(1), EngineState.getSetting(SettingsManager.ESettingsType.eVoiceInstr.ordinal()));
        // the missing battery setting is filled from the engine
        assertFalse(mPrefs.getBoolean(mContext.getString(R.string.settings_battery_background), true));
    }

    @Test
    public void engineSettingsReplaceThePreferencesWhenTheyComeFromTheEngine() {
        mPrefs.edit().putBoolean(mContext.getString(R.string.settings_sound_voice_instructions), false).apply();
        SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eVoiceInstr, true);

        SettingsManager.initAndFixSettings(mContext, true);

        assertTrue(mPrefs.getBoolean(mContext.getString(R.string.settings_sound_voice_instructions), false));
        assertEquals(0, mPrefs.getInt(mContext.getString(R.string.settings_fuel_type), -1));
    }
}
