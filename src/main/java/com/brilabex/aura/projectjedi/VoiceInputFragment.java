/*
 * Runs a voice command screen. Speech recognition starts as soon as the view is made, and the
 * first recognized phrase is matched against per-command phrase lists by whole-phrase,
 * case-insensitive equality. A match leads to search, a route home or to work, a sound toggle,
 * route cancellation or closing the screen. Tapping a VoiceAdapter row starts the same actions,
 * keyed by the same numbers 0 to 5. The flags backClicked and trackError are shared between the
 * tap, speech, error and close paths and decide which analytics events are logged. The back-press
 * listener and the recognizer are set up in onViewCreated and released in onDestroyView.
 */
package com.brilabex.aura.projectjedi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.drive.HomeWorkDriveUtils;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.tracker.VoiceCommandsTracker;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.VoiceInputView;
import com.brilabex.aura.views.animation.RevealTransition;
import com.brilabex.aura.views.font_specials.STextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VoiceInputFragment extends AbstractScreenFragment implements RecognitionListener, BackPressedListener {
    /**
     * Running extremes of the RMS levels reported during this fragment's life. Both start at 0, so
     * the max never falls below 0 and the min never rises above 0.
     */
    private float mRmsMax = 0F;
    private float mRmsMin = 0F;
    /**
     * True from onReadyForSpeech until onResults or onError. While it is true, a mic tap does not
     * start a second session.
     */
    private boolean mIsListening = false;
    private SpeechRecognizer mSpeechRecognizer;
    private ImageView mImageView;
    private STextView mHintView;
    private WeakReference<VoiceInputView> mVoiceInputView;
    private RecyclerView mRecycler;
    private VoiceCommandsTracker mVoiceCommandsTracker;

    /**
     * Phrase lists indexed 0 search, 1 home, 2 work, 3 sounds, 4 cancel route, 5 close; the same
     * numbering as the VoiceAdapter row types.
     */
    private ArrayList<String[]> mCommands;
    /**
     * Set after an error or an unmatched phrase, so the next mic tap logs a retry event once.
     */
    private boolean retryButton = false;
    /**
     * Stays true until a row is tapped or a phrase is recognized; while true, performHomeAction
     * logs the close as a back action.
     */
    private boolean backClicked = true;
    /**
     * Turned off when the user taps a row, presses back or closes the screen, so the next onError
     * skips its error event. onError turns it back on.
     */
    private boolean trackError = true;
    /**
     * Holds the phrase that compareVoice last matched, or an empty string after a miss.
     */
    private String mFoundPattern = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and not in onViewCreated because onViewCreated logs through it at once.
        mVoiceCommandsTracker = new VoiceCommandsTracker(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voice_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVoiceCommandsTracker.trackAction("displayed");

        mCommands = getCommandsList();

        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);

        mImageView = (ImageView) view.findViewById(R.id.voiceInputMic);

        // The mic button restarts recognition only when no session is active, but it always
        // updates the icon and the retry tracking.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryButton) {
                    mVoiceCommandsTracker.trackAction("retry");
                    retryButton = false;
                }

                // Replaces whichever icon onError or an unmatched result set.
                mImageView.setImageResource(R.drawable.m7);

                if (!mIsListening) {
                   startVoiceRecognition();
                }
            }
        });

        mHintView = (STextView) view.findViewById(R.id.voiceInputHint);

        mRecycler = view.findViewById(R.id.voiceInputRecycler);
        // Takes the starting orientation from the current configuration; onConfigurationChanged
        // handles later rotations.
        setRecyclerManager(getResources().getConfiguration().orientation);

        mRecycler.setAdapter(new VoiceAdapter(getContext(), new VoiceAdapter.ItemClickListener() {
            @Override
            public void itemClicked(int type) {
                // A tap counts as a chosen command, so closing no longer logs a back action and
                // the next recognizer error is not tracked.
                backClicked = false;
                trackError = false;
                switch (type) {
                    case 0:
                        mVoiceCommandsTracker.trackAction("tap - search");
                        goToFTSSearch();
                        break;
                    case 1:
                        navigateToHome();
                        mVoiceCommandsTracker.trackAction("tap - home");
                        break;
                    case 2:
                        mVoiceCommandsTracker.trackAction("tap - work");
                        navigateToWork();
                        break;
                    case 3:
                        toggleSounds(true);
                        break;
                    case 4:
                        mVoiceCommandsTracker.trackAction("tap - cancel route");
                        cancelRoute();
                        break;
                    case 5:
                        mVoiceCommandsTracker.trackAction("tap - close");
                        performHomeAction();
                        break;
                }
            }
        }));

        // Listening starts with no tap needed each time the view is created.
        startVoiceRecognition();

        // The visualizer is held weakly, and onRmsChanged checks the referent for null before
        // setting the volume.
        mVoiceInputView = new WeakReference<>((VoiceInputView) view.findViewById(R.id.voiceInputVisualizer));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRecyclerManager(newConfig.orientation);
    }

    private void setRecyclerManager(int orientation) {
        // Non-portrait orientations lay the commands out in 3 columns and portrait in a single
        // column.
        int spanCount = orientation != Configuration.ORIENTATION_PORTRAIT ? 3 : 1;
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    private void navigateToHome() {
        navigate(MemoManager.nativeGetHome());
    }

    private void navigateToWork() {
        navigate(MemoManager.nativeGetWork());
    }

    /**
     * Does nothing when the memo is null or no last valid position exists. Otherwise it waits 1500
     * ms, closes this screen, and then computes a route from the last valid position to the memo's
     * position. The activity is checked inside the delayed task because the fragment may be
     * detached by the time it runs.
     */
    private void navigate(MemoItem memoItem) {
        if (memoItem != null) {
            final boolean hasLastValidPosition = PositionInfo.nativeHasLastValidPosition();
            if (hasLastValidPosition) {
                android.os.Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performHomeAction();

                        FragmentActivity activity = getActivity();

                        if(activity != null) {
                            MapSelection lastValidPosition = MapSelection.createSelectionFromPosition(PositionInfo.nativeGetLastValidPosition());

                            HomeWorkDriveUtils.computeRoute(activity,
                                    lastValidPosition,
                                    MapSelection.createSelectionFromPosition(memoItem.getLongPosition()),
                                    "Voice Commands");
                        }
                    }
                }, 1500);
            }
        }
    }

    private void goToFTSSearch() {
        // Read up front so the search fragment learns whether any map is installed.
        int installedMapCount = ComponentManager.nativeGetInstalledMapCount();

        RevealTransition transition = null;

        // The reveal transition exists only on Lollipop and later; on older versions it stays null
        // and is passed as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The reveal grows from radius 10 at the screen center to the larger screen side. For
            // example, 1080×1920 gives center (540, 960) and final radius 1920.
            int mBigRadius = Math.max(metrics.heightPixels, metrics.widthPixels);

            transition = new RevealTransition(new Point(metrics.widthPixels / 2, metrics.heightPixels / 2),
                    10,
                    mBigRadius,
                    500);
        }

        Bundle data = new Bundle();
        data.putBoolean("HAS_INSTALLED_MAP", installedMapCount > 0);
        data.putBoolean("start_voice_search", true);
        data.putBoolean("arg_was_started_from_voice_commands", true);

        // This screen is closed first, and the search fragment then replaces the content of the
        // overlay layer and is added to the back stack.
        performHomeAction();

        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(FullTextSearchFragment.class)
                .withTag("full_text_search_home_work_fav")
                .addToBackStack(true)
                .setTransition(transition)
                .setData(data)
                .setCallback(retrieveCallback(SelectLocationResultCallbackNew.class, false))
                .replace();
    }

    private void toggleSounds(boolean tapped) {
        // Reads the stored voice-instruction preference, which counts as off when absent, and
        // inverts it. A tap or the spoken command therefore flips the current state.
        boolean state = !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getActivity().getResources().getString(R.string.settings_sound_voice_instructions), false);
        setSounds(state, tapped);
    }

    private void setSounds(boolean state, boolean tapped) {
        Activity activity = getActivity();

        if (activity != null) {
            // The native setting and the shared preference are written together, so the next
            // toggle reads the state that was just set.
            SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eVoiceInstr, state);

            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getResources().getString(R.string.settings_sound_voice_instructions), state).apply();

            // Turning sounds either on or off also clears a native mute, so the new state takes
            // effect.
            if (SettingsManager.nativeIsMuted()) {
                SettingsManager.nativeChangeMuteAsync();
            }

            if (state) {
                // With sounds turned on, a trial license that has expired gets the voice-muted
                // toast instead of the sounds-on toast.
                if ((Boolean) LicenseInfo.nativeIsTrial().getValue() && (Boolean) LicenseInfo.nativeIsTrialExpired().getValue()) {
                    GuiUtils.showInfoToast(activity, R.drawable.o5, R.string.anui_quickMenu_sounds_toast_voiceMuted);
                } else {
                    GuiUtils.showInfoToast(activity, R.drawable.o7, R.string.anui_quickMenu_sounds_soundsOn);
                }

                mVoiceCommandsTracker.trackAction(tapped ? "tap - sounds on" : "speech - sounds on");
            } else {
                mVoiceCommandsTracker.trackAction(tapped ? "tap - sounds off" : "speech - sounds off");
                GuiUtils.showInfoToast(activity, R.drawable.o6, R.string.anui_quickMenu_sounds_soundsOff);
            }

            // Every path through this method ends by closing the screen, but only when an activity
            // is present.
            performHomeAction();
        }
    }

    private void cancelRoute() {
        android.os.Handler handler = new Handler();

        // The cancel and the close both run after a 1500 ms delay, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RouteSummary.nativeCancelRouteAsync();
                performHomeAction();
            }
        }, 1500);
    }

    public void startVoiceRecognition() {
        Context context = getContext();
        // A new recognizer is created on each start; the previous one is destroyed before it is
        // replaced.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mSpeechRecognizer.setRecognitionListener(this);
        // Free-form recognition in the voice_locale language. getCommandsList tests the same
        // resource to choose which phrase set to match against.
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getResources().getString(R.string.voice_locale));
        mSpeechRecognizer.startListening(speechIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops only an active session; the recognizer itself is destroyed later, in
        // onDestroyView.
        if (mIsListening) {
            mSpeechRecognizer.stopListening();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Marks the session active, which blocks mic taps from restarting recognition.
        mIsListening = true;
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The extremes only widen over time, so the same RMS value can give a smaller volume later
        // in the session.
        if (mRmsMax < rmsdB) {
            mRmsMax = rmsdB;
        }

        if (mRmsMin > rmsdB) {
            mRmsMin = rmsdB;
        }

        VoiceInputView view = mVoiceInputView.get();
        if (view != null) {
            // Scales the RMS value by the range seen so far. For example, max 10, min -2 and RMS 5
            // give 1 + 0.3 × 5 / 12 = 1.125.
            view.setVolume(1F + (0.3F * rmsdB / (mRmsMax - mRmsMin)));
        }
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        String errorMessage = null;
        int res = -1;

        if (trackError) {
            mVoiceCommandsTracker.trackAction("error");
        }

        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "Audio recording error.";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMessage = "Other client side errors.";
                res = R.string.anui_monetization_offline_title;
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "Other network related errors.";
                res = R.string.anui_monetization_offline_title;
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "Network operation timed out.";
                res = R.string.anui_monetization_offline_title;
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMessage = "No recognition result matched.";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMessage = "RecognitionService busy.";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMessage = "Server sends error status.";
                res = R.string.anui_monetization_offline_title;
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "No speech input";
                break;
        }

        Context context = getContext();
        // The toast is shown only when a context is still attached and the code has a message
        // resource. Otherwise a known error code is logged instead.
        if (context != null && res != -1) {
            SToast.makeText(context, res, Toast.LENGTH_LONG).show();
        } else if (errorMessage != null) {
            Log.d("DEVELOP", "onError: " + errorMessage);
        }

        // Arms retry tracking for the next mic tap and swaps the mic icon.
        retryButton = true;
        mImageView.setImageResource(R.drawable.n2);

        mIsListening = false;
        // Restores error tracking after any suppression set by a tap, a back press or a close.
        trackError = true;
    }

    @Override
    public void onResults(Bundle results) {
        // Clears the session flag before matching, so a mic tap can start again even if no command
        // matches.
        mIsListening = false;
        if (results != null) {
            ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            Context context = getContext();
            if (voiceResults != null && !voiceResults.isEmpty() && context != null) {
                // Only the first candidate is tried; alternatives later in the list are ignored.
                String voiceInput = voiceResults.get(0);
                mHintView.setText(voiceInput);

                // Set before matching, so a later close by any route is not logged as a back
                // action, even when nothing matched.
                backClicked = false;

                // The order of checks is home, work, search, sounds, cancel route, close; the
                // first list that contains the phrase wins.
                if (compareVoice(voiceInput, mCommands.get(1))) {
                    mVoiceCommandsTracker.trackAction("speech - home");
                    navigateToHome();
                } else if (compareVoice(voiceInput, mCommands.get(2))) {
                    mVoiceCommandsTracker.trackAction("speech - work");
                    navigateToWork();
                } else if (compareVoice(voiceInput, mCommands.get(0))) {
                    mVoiceCommandsTracker.trackAction("speech - search");
                    goToFTSSearch();
                } else if (compareVoice(voiceInput, mCommands.get(3))) {
                    toggleSounds(false);
                } else if (compareVoice(voiceInput, mCommands.get(4))) {
                    mVoiceCommandsTracker.trackAction("speech - cancel route");
                    cancelRoute();
                } else if (compareVoice(voiceInput, mCommands.get(5))) {
                    mVoiceCommandsTracker.trackAction("speech - close");
                    Handler handler = new Handler();

                    // Delays the close by 1500 ms, like the route and cancel actions.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            performHomeAction();
                        }
                    }, 1500);
                } else {
                    // When nothing matches, the mic switches to retry mode, an error event is
                    // logged and a no-match toast is shown.
                    retryButton = true;
                    mImageView.setImageResource(R.drawable.n2);
                    mVoiceCommandsTracker.trackAction("error");
                    SToast.makeText(getContext(), R.string.anui_voice_command_no_match, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> voiceResults = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Shows the best partial guess in the hint while the user is still speaking; onResults
        // later overwrites it.
        if (voiceResults != null && !voiceResults.isEmpty() && mHintView != null) {
            mHintView.setText(voiceResults.get(0));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void performHomeAction() {
        // Logs a back event only when no command has been chosen by tap or speech, and turns off
        // tracking of the next error.
        if (backClicked) {
            mVoiceCommandsTracker.trackAction("back");
            backClicked = true;
            trackError = false;
        }

        super.performHomeAction();
    }

    @Override
    public boolean onBackPressed() {
        // Always logs a back event and turns off tracking of the next error, then returns false.
        mVoiceCommandsTracker.trackAction("back");
        trackError = false;
        return false;
    }

    @Override
    public void onDestroyView() {
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
        mIsListening = false;
        super.onDestroyView();
    }

    private boolean compareVoice(String voiceInput, String[] searchStrings) {
        // Needs an exact whole-phrase match ignoring case. If home is listed, "Home" matches it,
        // but "go home" matches only if it is listed itself. The first matching phrase is stored
        // in mFoundPattern, and a miss resets that field to an empty string.
        boolean found = false;

        for (String searchString : searchStrings) {
            if (voiceInput.equalsIgnoreCase(searchString)) {
                mFoundPattern = searchString;
                found = true;
                break;
            }
        }

        if (!found) {
            mFoundPattern = "";
        }
        return found;
    }

    /**
     * Builds the six phrase lists in the index order that onResults relies on; home and work each
     * accept three phrases and the others one. The backup set is chosen by the same locale
     * comparison VoiceAdapter.VoiceInput uses, so the labels on screen are among the accepted
     * phrases.
     */
    private ArrayList<String[]> getCommandsList() {
        ArrayList<String[]> enList = new ArrayList<>();

        Resources resources = getResources();

        if (getString(R.string.voice_locale).equals(getString(R.string.backup_voice_locale))) {
            enList.add(0, new String[] {resources.getString(R.string.backup_voice_label_search)});
            enList.add(1, new String[] {resources.getString(R.string.backup_voice_label_home), resources.getString(R.string.backup_voice_home_2), resources.getString(R.string.backup_voice_home_3)});
            enList.add(2, new String[] {resources.getString(R.string.backup_voice_label_work), resources.getString(R.string.backup_voice_work_2), resources.getString(R.string.backup_voice_work_3)});
            enList.add(3, new String[] {resources.getString(R.string.backup_voice_sounds_2)});
            enList.add(4, new String[] {resources.getString(R.string.backup_voice_label_cancelRoute)});
            enList.add(5, new String[] {resources.getString(R.string.backup_voice_label_close)});
        } else {
            enList.add(0, new String[] {resources.getString(R.string.voice_label_search)});
            enList.add(1, new String[] {resources.getString(R.string.voice_label_home), resources.getString(R.string.voice_home_2), resources.getString(R.string.voice_home_3)});
            enList.add(2, new String[] {resources.getString(R.string.voice_label_work), resources.getString(R.string.voice_work_2), resources.getString(R.string.voice_work_3)});
            enList.add(3, new String[] {resources.getString(R.string.voice_sounds_2)});
            enList.add(4, new String[] {resources.getString(R.string.voice_label_cancelRoute)});
            enList.add(5, new String[] {resources.getString(R.string.voice_label_close)});
        }

        return enList;
    }
}
