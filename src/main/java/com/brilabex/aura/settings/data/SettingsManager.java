package com.brilabex.aura.settings.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.ObjectHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's settings and its first-run, client and update state, plus the app's settings that
 * are kept in step with the engine.
 */
public class SettingsManager {

    /**
     * The engine's setting ids; the ordinal is the id.
     */
    public enum ESettingsType {
        eFuelPreference,
        eVoiceInstr,
        eBatteryBack,
        eTimeUnits,
        eStreets
    }

    public enum EColorScheme {
        eDay,
        eNight
    }

    public interface OnLanguageChangeListener {
        void onLanguageChanged(String languagePath);
    }

    private static final String PREF_SELECTED_LANGUAGE = "selected_language";

    private static final List<OnLanguageChangeListener> sLanguageChangeListeners = new CopyOnWriteArrayList<>();

    public static void registerOnLanguageChangeListener(OnLanguageChangeListener listener) {
        if (listener != null && !sLanguageChangeListeners.contains(listener)) {
            sLanguageChangeListeners.add(listener);
        }
    }

    public static void unregisterOnLanguageChangeListener(OnLanguageChangeListener listener) {
        sLanguageChangeListeners.remove(listener);
    }

    /**
     * Called by the engine once it has loaded another language.
     */
    static void onLanguageChanged(String languagePath) {
        for (OnLanguageChangeListener listener : sLanguageChangeListeners) {
            listener.onLanguageChanged(languagePath);
        }
    }

    /**
     * Brings the app's settings and the engine's into step. With fromEngine (settings restored or
     * a fresh install) the engine's values are taken into the app's preferences; otherwise the
     * preferences are handed to the engine, and a preference that is missing is filled from the
     * engine.
     */
    public static void initAndFixSettings(Context context, boolean fromEngine) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        String fuelKey = context.getString(R.string.settings_fuel_type);
        if (fromEngine || !prefs.contains(fuelKey)) {
            editor.putInt(fuelKey, nativeGetSettings(ESettingsType.eFuelPreference));
        } else {
            nativeSetSettingsAsync(ESettingsType.eFuelPreference, prefs.getInt(fuelKey, 0));
        }

        syncBoolean(prefs, editor, context.getString(R.string.settings_sound_voice_instructions), ESettingsType.eVoiceInstr, fromEngine);
        syncBoolean(prefs, editor, context.getString(R.string.settings_battery_background), ESettingsType.eBatteryBack, fromEngine);

        editor.apply();
    }

    private static void syncBoolean(SharedPreferences prefs, SharedPreferences.Editor editor, String key,
                                    ESettingsType type, boolean fromEngine) {
        if (fromEngine || !prefs.contains(key)) {
            editor.putBoolean(key, nativeGetSettings(type) != 0);
        } else {
            nativeSetSettingsAsync(type, prefs.getBoolean(key, false));
        }
    }

    private static native void SetupRatingDialog();

    /**
     * Lets the engine count this start toward asking for a rating.
     */
    public static void setupRatingDialog(Activity activity) {
        ObjectHandler.post(() -> SetupRatingDialog());
    }

    /**
     * Opens the app's store page; the home screen shows how to get to the rating once it is
     * paused.
     */
    public static void rateApp(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_rating_teaser"));
        final String packageName = context.getPackageName();
        if (!openUri(context, "market://details?id=" + packageName)) {
            openUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static native String GetHelpUrl();

    public static void help(Context context) {
        String url = new ObjectHandler<String>(() -> GetHelpUrl()).execute().get(null);
        if (!TextUtils.isEmpty(url)) {
            openUri(context, url);
        }
    }

    private static boolean openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void saveSelectedLanguageToSharedPreferences(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SELECTED_LANGUAGE, language).apply();
    }

    private static final String PREF_SELECTED_VOICE = "selected_voice";

    /**
     * Keeps the voice the engine picked by its folder, as the selected language is kept.
     */
    public static void saveSelectedVoiceToSharedPreferences(Context context, VoiceEntry voiceEntry) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SELECTED_VOICE, voiceEntry.getFolder()).apply();
    }

    private static native VoiceEntry GetSelectedVoice();

    public static VoiceEntry nativeGetSelectedVoice() {
        return new ObjectHandler<VoiceEntry>(() -> GetSelectedVoice()).execute().get(null);
    }

    private static native AboutEntry GetAboutInfo();

    public static AboutEntry nativeGetAboutInfo() {
        return new ObjectHandler<AboutEntry>(() -> GetAboutInfo()).execute().get(null);
    }

    private static native String GetSelectedLanguageIso();

    public static String nativeGetSelectedLanguageIso() {
        return new ObjectHandler<String>(() -> GetSelectedLanguageIso()).execute().get(null);
    }

    private static native String GetIsoByLanguageFile();

    public static String nativeGetIsoByLanguageFile() {
        return new ObjectHandler<String>(() -> GetIsoByLanguageFile()).execute().get(null);
    }

    private static native String GetSelectedLanguage();

    public static String nativeGetSelectedLanguage() {
        return new ObjectHandler<String>(() -> GetSelectedLanguage()).execute().get(null);
    }

    private static native boolean IsDebugEnabled();

    public static boolean nativeIsDebugEnabled() {
        return new ObjectHandler<Boolean>(() -> IsDebugEnabled()).execute().get(false);
    }

    public static void nativeIsDebugEnabledAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsDebugEnabled()).execute(resultListener);
    }

    private static native boolean EnableDebugMode();

    /**
     * Whether debug mode is on afterwards.
     */
    public static boolean nativeEnableDebugMode() {
        return new ObjectHandler<Boolean>(() -> EnableDebugMode()).execute().get(false);
    }

    private static native void SetUserMail(String email);

    public static void nativeSetUserMailAsync(final String email) {
        ObjectHandler.post(() -> SetUserMail(email));
    }

    private static native void SetFirstRun(boolean firstRun);

    public static void nativeSetFirstRunAsync(final boolean firstRun) {
        ObjectHandler.post(() -> SetFirstRun(firstRun));
    }

    private static native boolean IsFirstRun();

    public static void nativeIsFirstRunAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsFirstRun()).execute(resultListener);
    }

    private static native boolean[] ShowFirstRunWizard();

    /**
     * [0] the first-run wizard is to be shown, [1] the settings come from the engine (see
     * initAndFixSettings), [2] the map starts zoomed in on the position.
     */
    public static void nativeShowFirstRunWizardAsync(ObjectHandler.ResultListener<boolean[]> resultListener) {
        new ObjectHandler<boolean[]>(() -> {
            boolean[] result = ShowFirstRunWizard();
            return (result != null && result.length >= 3) ? result : new boolean[3];
        }).execute(resultListener);
    }

    private static native void CheckLicence();

    public static void nativeCheckLicenceAsync() {
        ObjectHandler.post(() -> CheckLicence());
    }

    private static native void FlushSettings();

    public static void nativeFlushSettingsAsync() {
        ObjectHandler.post(() -> FlushSettings());
    }

    private static native void AutodetectVoice();

    public static void nativeAutodetectVoice() {
        ObjectHandler.postAndWait(() -> AutodetectVoice());
    }

    private static native int GetUpdateNumber();

    /**
     * How many installed maps have an update.
     */
    public static int nativeGetUpdateNumber() {
        return new ObjectHandler<Integer>(() -> GetUpdateNumber()).execute().get(0);
    }

    public static void nativeGetUpdateNumberAsync(ObjectHandler.ResultListener<Integer> resultListener) {
        new ObjectHandler<Integer>(() -> GetUpdateNumber()).execute(resultListener);
    }

    private static native void ResetUpdateNumber();

    public static void nativeResetUpdateNumberAsync() {
        ObjectHandler.post(() -> ResetUpdateNumber());
    }

    private static native void SetSettings(int type, int value);

    public static void nativeSetSettingsAsync(final ESettingsType type, final int value) {
        ObjectHandler.post(() -> SetSettings(type.ordinal(), value));
    }

    public static void nativeSetSettingsAsync(final ESettingsType type, final boolean value) {
        nativeSetSettingsAsync(type, value ? 1 : 0);
    }

    private static native int GetSettings(int type);

    public static int nativeGetSettings(final ESettingsType type) {
        return new ObjectHandler<Integer>(() -> GetSettings(type.ordinal())).execute().get(0);
    }

    private static native boolean IsMuted();

    public static boolean nativeIsMuted() {
        return new ObjectHandler<Boolean>(() -> IsMuted()).execute().get(false);
    }

    private static native void ChangeMute();

    public static void nativeChangeMuteAsync() {
        ObjectHandler.post(() -> ChangeMute());
    }

    private static native boolean CanShowMap();

    /**
     * False when the licence no longer lets the map be shown.
     */
    public static boolean nativeCanShowMap() {
        return new ObjectHandler<Boolean>(() -> CanShowMap()).execute().get(false);
    }

    private static native void StartOnlineServices();

    public static void nativeStartOnlineServicesAsync() {
        ObjectHandler.post(() -> StartOnlineServices());
    }

    private static native boolean IsInitClientDone();

    public static boolean nativeIsInitClientDone() {
        return new ObjectHandler<Boolean>(() -> IsInitClientDone()).execute().get(false);
    }

    public static void nativeIsInitClientDoneAsync(ObjectHandler.ResultListener<Boolean> resultListener) {
        new ObjectHandler<Boolean>(() -> IsInitClientDone()).execute(resultListener);
    }

    private static native void UpdateSpeedCams();

    public static void nativeUpdateSpeedCams() {
        ObjectHandler.post(() -> UpdateSpeedCams());
    }
}
