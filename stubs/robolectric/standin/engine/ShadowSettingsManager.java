package standin.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.settings.data.AboutEntry;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.data.VoiceEntry;
import com.brilabex.aura.store.data.StoreEntry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine stand-in for SettingsManager: keeps the settings, first-run flag, mute and debug mode
 * the app gives it, in English; the update number counts the updates handed for the store. The
 * online services answer from the stand-in's connection: offline the client init fails, online it
 * is done with the A/B tests a run or test gave.
 */
@Implements(SettingsManager.class)
public class ShadowSettingsManager {

    /**
     * The engine's client init, as it answers it.
     */
    static void initClient() {
        if (EngineState.sConnected) {
            EngineState.sInitClientDone = true;
            EngineEvents.call(EngineEvents.NETWORK, "onInitClientDone", EngineState.abTests());
        } else {
            EngineEvents.call(EngineEvents.NETWORK, "onInitClientError");
        }
    }

    @Implementation
    protected static void SetupRatingDialog() {
    }

    @Implementation
    protected static String GetHelpUrl() {
        return null;
    }

    /**
     * No voice is installed: none is selected, unless a run or test handed one.
     */
    @Implementation
    protected static VoiceEntry GetSelectedVoice() {
        return EngineState.sSelectedVoice;
    }

    /**
     * This build, with no map data and no speed cameras.
     */
    @Implementation
    protected static AboutEntry GetAboutInfo() {
        final Context context = RuntimeEnvironment.getApplication();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final long freeRam = Runtime.getRuntime().freeMemory() / (1024 * 1024);
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version
        }
        return new AboutEntry(version, "", "", "", "", "", freeRam + " MB", "", Build.MODEL,
                Build.DEVICE, "", "", "", "", "", "", "", metrics.widthPixels + "x" + metrics.heightPixels, "");
    }

    @Implementation
    protected static String GetSelectedLanguageIso() {
        return "en";
    }

    @Implementation
    protected static String GetIsoByLanguageFile() {
        return "en";
    }

    @Implementation
    protected static String GetSelectedLanguage() {
        return "English";
    }

    @Implementation
    protected static boolean IsDebugEnabled() {
        return EngineState.sDebugEnabled;
    }

    @Implementation
    protected static boolean EnableDebugMode() {
        EngineState.sDebugEnabled = true;
        return true;
    }

    @Implementation
    protected static void SetUserMail(String email) {
        EngineState.sUserMail = email;
    }

    @Implementation
    protected static void SetFirstRun(boolean firstRun) {
        EngineState.sFirstRun = firstRun;
    }

    @Implementation
    protected static boolean IsFirstRun() {
        return EngineState.sFirstRun;
    }

    @Implementation
    protected static boolean[] ShowFirstRunWizard() {
        final boolean firstRun = EngineState.sFirstRun;
        final boolean zoomIn = new LongPosition(EngineState.sPosition).isValid();
        return new boolean[] {firstRun, firstRun, zoomIn};
    }

    @Implementation
    protected static void CheckLicence() {
    }

    @Implementation
    protected static void FlushSettings() {
    }

    @Implementation
    protected static void AutodetectVoice() {
    }

    @Implementation
    protected static int GetUpdateNumber() {
        final List<StoreEntry> updates = EngineState.sStoreLists.get(EngineState.UPDATES_LIST);
        return updates != null ? updates.size() : 0;
    }

    @Implementation
    protected static void ResetUpdateNumber() {
        // the updates are installed: none is pending until a run hands new ones
        EngineState.sStoreLists.put(EngineState.UPDATES_LIST, new ArrayList<>());
    }

    @Implementation
    protected static void SetSettings(int type, int value) {
        EngineState.sSettings.put(type, value);
    }

    @Implementation
    protected static int GetSettings(int type) {
        Integer value = EngineState.sSettings.get(type);
        return value != null ? value : 0;
    }

    @Implementation
    protected static boolean IsMuted() {
        return EngineState.sMuted;
    }

    @Implementation
    protected static void ChangeMute() {
        EngineState.sMuted = !EngineState.sMuted;
    }

    @Implementation
    protected static boolean CanShowMap() {
        return !ShadowLicenseInfo.sTrialExpired;
    }

    @Implementation
    protected static void StartOnlineServices() {
        initClient();
    }

    @Implementation
    protected static boolean IsInitClientDone() {
        return EngineState.sInitClientDone;
    }

    @Implementation
    protected static void UpdateSpeedCams() {
        if (EngineState.sConnected) {
            EngineEvents.call(EngineEvents.NETWORK, "onSpeedCamsUpToDate");
        }
    }
}
