package com.brilabex.aura.projectjedi;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.navigate.LaunchedApp;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.settings.SettingsScreens;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.fragments.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import standin.engine.EngineState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice commands, opened as the proximity sensor opens them: the recognised phrase picks the
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceCommandsTest {

    private final Sensor mProximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

    private LaunchedApp mApp;

    @Before
    public void setUp() {
        EngineState.reset();
        EngineState.setInstalledMaps("SK");
        EngineState.setPosition(new LongPosition(1710700, 4814400));
        EngineState.setRoutes(Collections.singletonList(new RouteData(0, 8000, 720, 0)));
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(mProximity);
        mApp = LaunchedApp.launch();
        MemoManager.nativeAddPlugin(mApp.activity(), new LongPosition(1712000, 4815500), "Home", MemoItem.EMemoType.memoHome);
        mApp.settle();
    }

    @After
    public void tearDown() {
        mApp.finish();
    }

    private VoiceInputFragment openVoiceCommands() {
        mApp.add(R.id.layer_top_overlay, VoiceInputFragment.class, "fragment_voice_commands", null);
        return (VoiceInputFragment) mApp.byTag("fragment_voice_commands");
    }

    private void say(VoiceInputFragment voiceCommands, String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(phrase)));
        voiceCommands.onResults(results);
        for (int i = 0; i < 3; i++) {
            mApp.settle();
        }
    }

    /**
     * Switched on in the settings, voice commands open when a hand comes near the proximity sensor.
     */
    @Test
    public void switchedOnInTheSettingsTheyOpenOnAHandNearThePhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(mProximity).setMaximumRange(5);
        SettingsScreens.tap(SettingsScreens.open(mApp.activity(), R.xml.settings_main, "settings_main"), "settings_voice_commands_screen");
        SettingsScreens.tap((SettingsFragment) SettingsScreens.top(mApp.activity(), "settings_voice_commands_screen"),
                mApp.activity().getString(R.string.settings_voice_commands));
        mApp.activity().onBackPressed();
        mApp.activity().onBackPressed();
        mApp.settle();

        shadowOf((SensorManager) mApp.activity().getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(mProximity, new float[] {0}).build());
        mApp.settle();

        assertTrue(mApp.byTag("fragment_voice_commands") instanceof VoiceInputFragment);
    }

    @Test
    public void navigateHomeDrivesFromHereToHome() {
        say(openVoiceCommands(), "navigate home");

        assertTrue(mApp.inLayer(R.id.layer_base) instanceof DriveWithRouteFragment);
    }

    /**
     * A phrase matches a command only as a whole, in any case.
     */
    @Test
    public void phrasesMatchWholeIgnoringCase() {
        VoiceInputFragment voiceCommands = openVoiceCommands();
        say(voiceCommands, "navigate home please");

        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("The command was not recognised", ShadowToast.getTextOfLatestToast());
        assertFalse(mApp.inLayer(R.id.layer_base) instanceof DriveWithRouteFragment);

        say(voiceCommands, "TAKE ME HOME");
        assertTrue(mApp.inLayer(R.id.layer_base) instanceof DriveWithRouteFragment);
    }

    @Test
    public void soundsTogglesTheVoiceInstructions() {
        say(openVoiceCommands(), "Sounds");
        assertEquals(1, SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eVoiceInstr));

        say(openVoiceCommands(), "sounds");
        assertEquals(0, SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eVoiceInstr));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp.activity())
                .getBoolean(mApp.activity().getString(R.string.settings_sound_voice_instructions), true));
    }
}
