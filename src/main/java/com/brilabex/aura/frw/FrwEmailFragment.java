/*
 * First-run screen that asks for an email address and an optional name, then moves on to the
 * download screen. The explanatory text is built from an HTML string whose links are rewired to
 * open a privacy page in a bottom sheet when online, or show a toast when offline. Confirming
 * validates the address, stores and sends it, then continues; skipping continues without storing
 * anything. Both paths log analytics with what the user did and replace this fragment with
 * FrwFragment, passing on a region flag. The screen is locked to portrait while resumed and the
 * earlier orientation is restored when its view is destroyed.
 */
package com.brilabex.aura.frw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.network.AccountManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.SClearableEditText;
import com.brilabex.aura.views.font_specials.SEditText;

import java.util.Map;

public class FrwEmailFragment extends AbstractScreenFragment {
	/**
	 * The orientation in force before this screen forced portrait; valid only while
	 * mOrientationSaved is true.
	 */
	private int mPreviousOrientation;
	private boolean mOrientationSaved;
	private TextInputLayout mNameHintView;
	private TextInputLayout mEmailHintView;
	private SClearableEditText mEmailTextView;
	private EditText mNameTextView;
	/**
	 * Set only by checkEmail when the text is a valid address and cleared by showEmailError, so it
	 * is non-null after a successful check.
	 */
	private String mEmail;
	/**
	 * Set when the user uses the field's clear action; reported in the analytics sent by showNext.
	 */
	private boolean mEmailRemoved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logged once per fragment creation, not per view, so recreating the view does not repeat
		// the screen-shown event.
		InfinarioAnalyticsLogger.getInstance(getActivity()).track("FRW Email", new AppStateInfinarioProvider(getActivity()) {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				super.fillAttributes(attributes);
				attributes.put("status", "screen shown");
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_frw_email, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		Activity activity = getActivity();
		// Only the first resume records the orientation; a later resume would read back the
		// portrait value already forced below and lose the original.
		if (!mOrientationSaved) {
			mPreviousOrientation = activity.getRequestedOrientation();
			mOrientationSaved = true;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDestroyView() {
		// Restores the orientation saved in onResume; that value is recorded on the first resume
		// of each view.
		getActivity().setRequestedOrientation(mPreviousOrientation);
		// Reset so the next view records the orientation again on its first resume.
		mOrientationSaved = false;

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTextViewHTML((TextView) view.findViewById(R.id.frwEducationTextView));

		mEmailHintView = (TextInputLayout) view.findViewById(R.id.emailInputLayout);
		mNameHintView = (TextInputLayout) view.findViewById(R.id.nameInputLayout);
		// The email field id comes from the com.brilabex.traffic R class, not the app's own R.
		mEmailTextView = (SClearableEditText) mEmailHintView.findViewById(com.brilabex.traffic.R.id.email);
		mNameTextView = (SEditText) mNameHintView.findViewById(R.id.name);
		SButton confirmButton = (SButton) view.findViewById(R.id.frw_email_confirm);

		// The GO key only hides the keyboard and consumes the action; it does not submit, so the
		// email is saved only through the confirm button.
		mEmailTextView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                OfflineHomeActivity.hideKeyboard(v.getWindowToken());
                handled = true;
            }
            return handled;
        });

		mEmailTextView.setOnClearListener(() -> mEmailRemoved = true);

		confirmButton.setOnClickListener(v -> {
            // checkEmail fills mEmail before it is used on the next lines; on failure it shows an
            // error and nothing is saved or sent.
            if (checkEmail(mEmailTextView, mEmailHintView)) {
                SettingsManager.nativeSetUserMailAsync(mEmail);
                AccountManager.nativeSendUserMailAsync(mEmail, mNameTextView.getText().toString(), "frw");
                showNext(true);
            }
        });

		// Skipping goes on without validating, saving or sending the email.
		view.findViewById(R.id.skipButton).setOnClickListener((v) -> showNext(false));
	}
	
	private Spanned getEducationText() {
	    String text = ResourceManager.getCoreString(getContext(), R.string.anui_frw_email_educate);
	    
		// The two-argument fromHtml exists from Android N; older versions fall back to the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(text);
	}

	/**
	 * Swaps one URLSpan for a ClickableSpan over the same range with the same flags, so the link
	 * keeps its place and style but its own target is ignored. A click does nothing once the
	 * fragment is detached, opens a fixed privacy page in a bottom sheet WebView when a connection
	 * is available or connecting, and otherwise shows an offline toast.
	 */
	private void makeLinkClickable(Spannable strBuilder, final URLSpan span){
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onClick(View view) {

				FragmentActivity activity = getActivity();

				if (activity != null) {
					boolean isConnected = ConnectionManager.isConnectedOrConnecting(activity);

					if (isConnected) {
						Dialog dialog = new BottomSheetDialog(view.getContext());

						LayoutInflater inflater = activity.getLayoutInflater();
						View dialogRoot = inflater.inflate(R.layout.frw_education_dialog, null);

						WebView web = (WebView) dialogRoot.findViewById(R.id.frw_education_webview);
						web.setWebViewClient(new WebViewClient());
						web.getSettings().setJavaScriptEnabled(true);
						web.loadUrl("https://www.navigation.example/company/privacy-policy");

						dialog.setContentView(dialogRoot);
						dialog.show();
					} else {
						SToast.makeText(activity, R.string.anui_frw_error_offline, Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	private void setTextViewHTML(TextView text) {
		CharSequence sequence = getEducationText();
		// fromHtml returns a Spanned, which need not be editable; copying it into a
		// SpannableStringBuilder lets spans be added and removed.
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		// Without LinkMovementMethod the TextView does not pass touches to the clickable spans, so
		// the links would not respond.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Returns true only for non-empty text matching the platform email pattern. Empty text and
	 * text that does not match both show the same error and clear mEmail.
	 */
	private boolean checkEmail(TextView email, TextInputLayout emailInputLayout) {
		boolean isOk = false;
		String strEmail = email.getText().toString();
		if (!TextUtils.isEmpty(strEmail)) {
			if (!Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
				showEmailError(emailInputLayout);
			} else {
				mEmail = strEmail;
				isOk = true;
			}
		} else {
			showEmailError(emailInputLayout);
		}
		return isOk;
	}

	private void showEmailError(TextInputLayout emailInputLayout) {
		emailInputLayout.setError(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_email_invalid));
		mEmail = null;
	}

	private void showNext(boolean emailEntered) {
		// Skipped when the fragment is no longer attached, since every step below needs the
		// activity.
		if (isAdded()) {
			Bundle logParams = new Bundle();
			logParams.putString("screenName", "FRW - Promotion");
			BrilabexAnalyticsLogger.logEvent(getActivity(), AnalyticsInterface.EventType.FRW, logParams);

			InfinarioLoggerInterface infinarioLogger = InfinarioAnalyticsLogger.getInstance(getActivity());

			// The name is read on both paths, so a name typed before skipping is still logged and
			// stored.
			final String frwName = mNameTextView.getText().toString();
			final boolean nameEntered = !TextUtils.isEmpty(frwName);

			infinarioLogger.track("FRW Email", new AppStateInfinarioProvider(getActivity()) {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);
					attributes.put("status", "action taken");
					attributes.put("action", (emailEntered ? "email entered" : "skipped"));
					attributes.put("email removed", mEmailRemoved);
					attributes.put("name entered", nameEntered);
				}
			});

			if (emailEntered) {
				// Only reached after a successful checkEmail, so mEmail holds the validated
				// address.
				infinarioLogger.updateEmail(getActivity(), mEmail);
			}

			if (nameEntered) {
				infinarioLogger.updateName(getActivity(), frwName);
			}

			Bundle args = getArguments();

			Bundle bundle = new Bundle();
			bundle.putString("title", ResourceManager.getCoreString(getActivity(), R.string.anui_frw_welcome));
			if (args != null) {
				// getBoolean returns false when the key is absent, so a missing flag is passed on
				// as false.
				bundle.putBoolean("is_region_usa", args.getBoolean("is_region_usa"));
			}

			// Replaces the content of the dashboard layer with FrwFragment under a fixed tag,
			// carrying the title and region flag.
			Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
					.forClass(FrwFragment.class)
					.withTag("fragment_frw_downloading_tag")
					.setData(bundle)
					.replace();
		}
	}
}
