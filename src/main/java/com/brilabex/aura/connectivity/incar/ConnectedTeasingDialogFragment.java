/*
 * Shows a promotional dialog for a companion package and adapts it to whether that package is
 * already installed, using the inherited mPackageInstalled flag. When installed, it swaps the
 * title and description texts, hides the main button and relabels the dismiss button as OK.
 * Otherwise the base dialog's buttons are kept. Every user-facing step sends one analytics event
 * whose only attribute is the action name. Those steps are shown, open, download, later and
 * dismiss. Creating the fragment also records the dialog as seen in preferences.
 */
package com.brilabex.aura.connectivity.incar;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AppTeasingDialogFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SButton;

import java.util.Map;

public class ConnectedTeasingDialogFragment extends AppTeasingDialogFragment {

	public static final String TAG = ConnectedTeasingDialogFragment.class.getName();

	public static ConnectedTeasingDialogFragment newInstance() {
		return new ConnectedTeasingDialogFragment();
	}

	@Override
	protected int getImage() {
		return R.drawable.ou;
	}

	@Override
	protected int getTitle() {
		// Picks the title text on the inherited installed flag; getDescription below follows the
		// same rule, so both texts always switch together.
		return mPackageInstalled ? R.string.anui_connectivity_teasing_dialog_title_installed : R.string.anui_connectivity_teasing_dialog_title;
	}

	@Override
	protected int getDescription() {
		return mPackageInstalled ? R.string.anui_connectivity_teasing_dialog_description_installed : R.string.anui_connectivity_teasing_dialog_description;
	}

	@Override
	protected String getFeaturePackage() {
		return "com.brilabex.incar";
	}

	@Override
	protected void setMainButton(SButton buttonMain, View.OnClickListener clickListener) {
		// GONE rather than INVISIBLE, so the hidden main button takes no space in the layout.
		if (mPackageInstalled) {
			buttonMain.setVisibility(View.GONE);
		} else {
			super.setMainButton(buttonMain, clickListener);
		}
	}

	@Override
	protected void setDismissButton(SButton buttonCancel, View.OnClickListener clickListener) {
		// The base setup runs first and the label is set after it, so OK is the last text applied
		// while the base click handling stays in place.
		super.setDismissButton(buttonCancel, clickListener);
		if (mPackageInstalled) {
			buttonCancel.setText(ResourceManager.getCoreString(getString(R.string.anui_button_ok)));
		}
	}

	@Override
	protected void onAppOpenClicked(Context context) {
		// The context argument is not used; this only logs, and any opening is left to the base
		// class.
		logActionToInfinario("open");
	}

	@Override
	protected void onAppInstallClicked(Context context) {
		logActionToInfinario("download");
	}

	@Override
	protected String getUtmSource() {
		return "brilabex-navi";
	}

	@Override
	protected String getUtmCampaign() {
		return "banner_connected";
	}

	@Override
	protected void onDismissButtonClicked() {
		logActionToInfinario("later");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Logged before super, so the event is sent before the base cancel handling runs.
		logActionToInfinario("dismiss");
		super.onCancel(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate also runs when the fragment is recreated, so the seen flag is rewritten and
		// "dialog shown" is logged again on each recreation.
		saveDialogAsSeenToPrefs(R.string.connectivity_info_dialog);
		logActionToInfinario("dialog shown");
	}

	@Override
	protected void onViewCreated(ScrollView rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		// Taps outside the dialog no longer cancel it.
		getDialog().setCanceledOnTouchOutside(false);
	}

	/**
	 * Looks up the logger with the current context on each call and tracks a fixed event name,
	 * with the given action as its only attribute.
	 */
	private void logActionToInfinario(final String action) {
		InfinarioAnalyticsLogger.getInstance(getContext()).track("CarNavi", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> attributes) {
				attributes.put("action", action);
			}
		});
	}
}
