/*
 * Takes free-text feedback and sends it by email with a block of app and device diagnostics
 * appended. onCreateView inflates the editor and registers a back-press listener. onViewCreated
 * waits for the first layout pass, then focuses the field and shows the keyboard. onDestroyView
 * unregisters the listener and hides the keyboard. The toolbar send action builds the body with
 * generateEmailBody and passes it to sendFeedback, which opens a chooser for an ACTION_SEND intent
 * with an optional file attachment. It then clears the back stack. Home and back each log an exit
 * analytics event.
 */
package com.brilabex.aura.settings.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderByName;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.AboutEntry;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.MissingResourceException;

public class GiveUsFeedbackFragment extends AbstractScreenFragment implements BackPressedListener {

    /**
     * Placeholder used when a language cannot be determined.
     */
    private static final String NOT_AVAILABLE = "N/A";

    /**
     * Set in onCreateView. It is read by the layout listener, the body builder and onDestroyView,
     * so all of these depend on the view having been created.
     */
    private EditText mFeedbackEditText;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.anui_settings_info_your_feedback);
        toolbar.inflateMenu(R.menu.menu_give_us_feedback);
        // The listener returns true only for the send item; any other id sets hide to false, so
        // the click is reported as not handled.
        toolbar.setOnMenuItemClickListener((item) -> {
            boolean hide = true;
            switch (item.getItemId()) {
                // Only the item with this id sends feedback.
                case R.id.abc_screen_toolbar:
                    final Activity activity = getActivity();
                    sendFeedback(activity, generateEmailBody());
                    // Runs after sendFeedback returns. The back stack is cleared even when no mail
                    // app was found and only a toast was shown.
                    Fragments.clearBackStack(activity, true);
                    break;
                default:
                    hide = false;
            }
            return hide;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_give_us_feedback, container, false);
        mFeedbackEditText = inflate.findViewById(R.id.feedbackEditText);

        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);

        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requesting focus and the keyboard is deferred until the view has been laid out.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so focus and the keyboard are
                // triggered once rather than on every later layout.
                AbstractFragment.removeOnGlobalLayoutListener(view, this);
                mFeedbackEditText.requestFocus();
                OfflineHomeActivity.showKeyboard(mFeedbackEditText);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);

        // Still has the field reference after super.onDestroyView, so it can be used to hide the
        // keyboard.
        OfflineHomeActivity.hideKeyboard(mFeedbackEditText);
    }

    /**
     * Builds the body as follows: the trimmed user text, a blank line, a dashed separator, then
     * one "Title: value" line per non-empty value. For example, typing " Hi " yields "Hi", two
     * newlines, the dashes, then lines such as "Rooted: No".
     */
    private String generateEmailBody() {
        final StringBuilder result = new StringBuilder();
        // The about info is fetched once and reused for ten of the fields.
        final AboutEntry aboutEntryInfo = SettingsManager.nativeGetAboutInfo();

        String userText = mFeedbackEditText.getText().toString().trim();
        result.append(userText);
        result.append("\n\n");
        result.append("------------------------------------------------");
        result.append("\n");

        setProperty(result, "Product", ResourceManager.getCoreString("%product%"));
        setProperty(result, "Version", aboutEntryInfo.getSwVersion());
        setProperty(result, "Build", aboutEntryInfo.getBuildName());
        setProperty(result, "Device", aboutEntryInfo.getDeviceName());
        setProperty(result, "Device code", aboutEntryInfo.getDeviceID());
        setProperty(result, "Android", getAndroidVersionAndName());
        setProperty(result, "Android build number", getAndroidBuildNumber());
        setProperty(result, "Rooted", isRooted());
        setProperty(result, "Map version", aboutEntryInfo.getMapVersion());
        setProperty(result, "Git branch", aboutEntryInfo.getBranchName());
        setProperty(result, "GL Vendor", aboutEntryInfo.getGLVendor());
        setProperty(result, "GL Rendered", aboutEntryInfo.getGLRenderer());
        setProperty(result, "GL Version", aboutEntryInfo.getGLVersion());
        setProperty(result, "Resolution", aboutEntryInfo.getResolution());
        setProperty(result, "SpeedCam Update", aboutEntryInfo.getSpeedcamsVersion());
        setProperty(result, "App Language", getAppLanguage());
        setProperty(result, "System Language", getSystemLanguage());
        setProperty(result, "User email", getUserEmail());

        return result.toString();
    }

    /**
     * Omits the line when info is null or empty. The language, e-mail, build-number and root
     * fields never hit this case, because their helpers substitute "N/A", "unknown" or "No".
     */
    private void setProperty(StringBuilder stringBuilder, String title, String info) {
        if (!TextUtils.isEmpty(info)) {
            stringBuilder.append(title).append(": ").append(info).append("\n");
        }
    }

    //returns Android version name and number with codename, e.g. 4.3.1 (JELLY_BEAN_MR2), API 18
    private String getAndroidVersionAndName() {
        // Starts with the release string, then reflects over the public constants of
        // Build.VERSION_CODES. Each constant whose int value equals SDK_INT appends its name and
        // the API level. If nothing matches, only the release string is returned.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Build.VERSION.RELEASE);

        Field[] fields = Build.VERSION_CODES.class.getFields();

        for (Field field : fields) {
            String fieldName = field.getName();
            int apiCode = -1;
            try {
                // These are static fields, so the object argument is ignored. If reading fails,
                // apiCode stays -1, which cannot match SDK_INT.
                apiCode = field.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
                e.printStackTrace();
            }

            if (apiCode == Build.VERSION.SDK_INT) {
                stringBuilder.append(" (").append(fieldName).append("), ");
                stringBuilder.append("API ").append(apiCode);
            }

        }
        return stringBuilder.toString();
    }

    private String getAndroidBuildNumber() {
        // Uses the full build fingerprint as the build number, falling back to "unknown" when it
        // is empty.
        String buildNumber = Build.FINGERPRINT;

        if (TextUtils.isEmpty(buildNumber)) {
            buildNumber = "unknown";
        }

        return buildNumber;
    }

    /**
     * Runs three checks in order and returns "Yes" on the first hit: the build tags contain
     * "test-keys", any listed su path exists, or "which su" prints a line. Otherwise, or if
     * running the command throws, it returns "No".
     */
    private String isRooted() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) return "Yes";

        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if ((new File(path)).exists()) return "Yes";
        }
        String result = "No";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader mReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // which prints the path only when su is found, so any output line counts as a hit and
            // no output means readLine returns null.
            if (mReader.readLine() == null) {
                result = "No";
            } else {
                result = "Yes";
            }
        } catch (Throwable t) {
            // ignore
        } finally {
            // Destroys the child process in every case, including after an exception.
            if (process != null) process.destroy();
        }
        return result;
    }

    private String getAppLanguage() {
        String appLanguage = NOT_AVAILABLE;
        // A null result gives "N/A". An empty result is lowercased to "", which setProperty then
        // omits.
        String brilabexLanguageIso = SettingsManager.nativeGetSelectedLanguageIso();
        if (brilabexLanguageIso != null) {
            appLanguage = brilabexLanguageIso.toLowerCase();
        }
        return appLanguage;
    }

    private String getSystemLanguage() {
        Locale loc = Locale.getDefault();
        String lang;
        try {
            // getISO3Language gives a three-letter code such as "eng" and throws
            // MissingResourceException when there is none. The fallback is the plain language
            // code, and "N/A" if that is empty too.
            lang = loc.getISO3Language().toLowerCase();
        } catch (MissingResourceException mre) {
            lang = loc.getLanguage();
            if (TextUtils.isEmpty(lang))
                lang = NOT_AVAILABLE;
        }
        return lang;
    }

    /**
     * Returns the account user name, or "N/A" when it is null or empty.
     */
    public String getUserEmail() {
        String email = AccountManager.nativeGetUserName();

        if (TextUtils.isEmpty(email)) {
            email = "N/A";
        }

        return email;
    }

    private void sendFeedback(Context context, String messageBody) {
        final Intent mailFeedbackIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 MIME type aims the chooser at apps that handle email messages.
        mailFeedbackIntent.setType("message/rfc822");
        // Subject is the software version, " - ", then the localized feedback title.
        mailFeedbackIntent.putExtra(Intent.EXTRA_SUBJECT, SettingsManager.nativeGetAboutInfo().getSwVersion() + " - " + ResourceManager.getCoreString(context, R.string.anui_settings_info_feedback));
        // EXTRA_EMAIL takes an array of recipients; here it holds the single address from
        // resources.
        mailFeedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.feedback_mail)});
        mailFeedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Skipped only for an empty body. generateEmailBody always includes the separator, so its
        // output is never empty.
        if (!TextUtils.isEmpty(messageBody)) {
            mailFeedbackIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
        }

        Uri attachment;
        if ((attachment = getAttachmentFileUri(context)) != null) {
            mailFeedbackIntent.putExtra(Intent.EXTRA_STREAM, attachment);
            // Without this read grant, the receiving mail app could not open the content URI of
            // the attachment.
            mailFeedbackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            startActivity(Intent.createChooser(mailFeedbackIntent, ResourceManager.getCoreString(context, R.string.anui_settings_info_sendMail_chooser)));
        } catch (ActivityNotFoundException e) {
            SToast.makeText(context, R.string.anui_settings_info_noMailClient, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a content URI for "content.info" in the map directory. It returns null when the file
     * is missing or when getUriForFile throws, which it does for a path the provider does not
     * cover.
     */
    private Uri getAttachmentFileUri(Context context) {
        Uri fileUri = null;
        File file = new File(ResourceManager.nativeGetMapPath(), "content.info");
        if (file.exists()) {
            try {
                // The authority must match a FileProvider declared for the app, and the file must
                // lie under one of its configured paths.
                final Uri uriForFile = FileProvider.getUriForFile(context, "com.off.navigation.offlinemaps.gps.fileprovider", file);
                if (uriForFile != null) {
                    fileUri = uriForFile;
                }
            } catch (Exception ignored) {
            }
        }
        return fileUri;
    }

    @Override
    public void performHomeAction() {
        logExitingToInfinario();
        // Logs the exit before the superclass leaves the screen.
        super.performHomeAction();
    }

    @Override
    public boolean onBackPressed() {
        logExitingToInfinario();
        // Only logs the exit and returns false, so the press is not claimed as handled here.
        return false;
    }

    private void logExitingToInfinario() {
        // Tags the event with this class's name and "exited".
        InfinarioAnalyticsLogger.getInstance(getContext())
                .track("settings_browsing", new SettingsInfinarioProviderByName(getClass().getName(), "exited"));
    }
}
