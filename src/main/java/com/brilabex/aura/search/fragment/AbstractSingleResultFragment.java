/*
 * Shows one search result, or a place passed in directly, in a bottom-sheet detail view over the
 * map. Each subclass supplies the layout and the main button's icon, text and action. onCreate
 * reads the arguments into title, selection, place info and exact-match state, and onViewCreated
 * hands them to PoiDetailView, moves the map to the selection and shows a pin. Back presses and
 * toolbar clicks report a search string to FTSResultFragmentResultCallback and go home. The close
 * menu item and a hidden sheet clear the search back stack, and main-button clicks report the
 * action to the activity. onDestroyView undoes the registrations made in onViewCreated.
 */
package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.helper.tracker.PoiDetailAnalyticsTracker;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.view.InaccurateAddressView;
import com.brilabex.aura.views.BaseButtonBottomSheetView;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.CompassConfigChangeHelper;

/**
 * This Fragment shows single FTS result item
 *
 */
public abstract class AbstractSingleResultFragment extends AbstractScreenFragment implements BackPressedListener, MapClickListener {

	/**
	 * Set in onCreateView; the back, map-click and button handlers all use it without a null
	 * check.
	 */
	protected PoiDetailView mPoiDetailView;
	protected View mCompassView;

	/**
	 * Starts as the "title" argument and is replaced by the result's exact title when a search
	 * result was passed.
	 */
	private String mTitle;
	/**
	 * Keeps the "title" argument, unless a search result was opened by the search button; then it
	 * holds the typed search string.
	 */
	private String mToolbarTitle;
	private MapSelection mInitialSelection;
	private PlaceInfo mPlaceInfo;
	/**
	 * Defaults to true, so the inaccurate-address view is left untouched when no search result was
	 * passed.
	 */
	private boolean mIsExactMatch = true;
	private String mSearchString;
	/**
	 * Only changes the source label reported in performActionOnSelection.
	 */
	private boolean startedByVoiceCommands;

	private InaccurateAddressView mInaccurateAddressView;

	/**
	 * Null when the fragment was opened with a separate selection and place info instead of a
	 * search result.
	 */
	private SearchResult mResult;

	private CompassConfigChangeHelper mCompassConfigChangeHelper;

	/**
	 * Created only when arguments exist, so it can stay null and is passed to the detail view as
	 * is.
	 */
	protected PoiDetailAnalyticsTracker mPoiDetailAnalyticsTracker;

	/**
	 * @return Returns layout id where subclass buttons are preloaded inside
	 */
	protected abstract int getFragmentLayoutRes();

	/**
	 * @return Returns button icon resource id
	 */
	protected abstract int getButtonIconRes();

	/**
	 * @return Returns button text resource id
	 */
	protected abstract int getButtonTextRes();

	/**
	 * @return Returns button action
	 */
	protected abstract PoiDetailActions getButtonAction();

	/**
	 * The toolbar body and the navigation icon both leave the screen, with different strings: the
	 * body passes the shown toolbar title, and navigation passes the original search string,
	 * falling back to mSearchString.
	 */
	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		super.onSetupToolbar(toolbar);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.textField);
		toolbarTitle.setText(mToolbarTitle);
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callCallbackAndGoHome(mToolbarTitle);
			}
		});
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCallbackAndGoHome(getArguments().getString("arg_original_search_string", mSearchString));
			}
		});
		toolbar.inflateMenu(R.menu.base_animation_appcompat_dialog, UiUtils.getColor(
				toolbar.getContext(), R.color.iy));
		// Routes toolbar menu clicks into onOptionsItemSelected, so the close item is handled the
		// same way as from the options menu.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return AbstractSingleResultFragment.this.onOptionsItemSelected(item);
			}
		});
	}

	/**
	 * The callback is optional; performHomeAction runs whether or not the activity or parent
	 * supplies one.
	 */
	private void callCallbackAndGoHome(String searchString) {
		final FTSResultFragmentResultCallback callback = retrieveCallback(FTSResultFragmentResultCallback.class, true);

		if (callback != null) {
			callback.onFTSResultFragmentResult(searchString);
		}

		performHomeAction();
	}

	/**
	 * The detail view gets the first chance to consume the press. Only if it declines does the
	 * fragment report and go home. It always returns true, so the press is never passed on.
	 */
	@Override
	public boolean onBackPressed() {
		boolean result = mPoiDetailView.onBackPressed();
		if (!result) {
			callCallbackAndGoHome(getArguments().getString("arg_original_search_string", mSearchString));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean handled;
		//noinspection WrongConstant
		if (item.getItemId() == R.id.notification_template_big_media_custom) {
			closeSearch();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void closeSearch() {
		Fragments.clearBackStack(getActivity(), "fragment_search_tag", true, 3);
	}

	/**
	 * The base layer is hidden here and shown again in onDestroy, so the two calls must stay
	 * paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fragments.hideLayer(getActivity(), R.id.layer_base);

		final Bundle bundle = getArguments();
		String infinarioSource = null;
		String infinarioCategory = null;

		if (bundle != null) {
			mTitle = bundle.getString("title");
			mToolbarTitle = mTitle;
			mResult = bundle.getParcelable("search_result");
			mSearchString = bundle.getString("arg_search_string", "");
			startedByVoiceCommands = bundle.getBoolean("arg_was_started_from_voice_commands", false);

			// A search result supplies title, selection, place info, exact-match flag and tracking
			// type. Without one, these come from separate "search_selection", "place_info" and
			// "infinario_category" arguments.
			if (mResult != null) {
				mTitle = mResult.getExactTitle();
				mInitialSelection = mResult.getSelection();
				mPlaceInfo = mResult.getDetail().getPlaceInfo();
				mIsExactMatch = mResult.getDetail().isExactMatch();

				infinarioCategory = mResult.getTrackingType();
				// Opened by the search button, the toolbar shows what the user typed instead of
				// the result title.
				boolean startedBySearchButton = bundle.getBoolean("arg_search_by_enter", false);
				if (startedBySearchButton) {
					mToolbarTitle = mSearchString;
				}
			} else {
				mInitialSelection = bundle.getParcelable("search_selection");
				mPlaceInfo = bundle.getParcelable("place_info");

				infinarioCategory = bundle.getString("infinario_category");
			}

			infinarioSource = bundle.getString("infinario_source");

			mPoiDetailAnalyticsTracker = new PoiDetailAnalyticsTracker(getContext(),
					infinarioSource,
					infinarioCategory);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getFragmentLayoutRes(), container, false);
		mPoiDetailView = (PoiDetailView) view.findViewById(R.id.poiBottomSheet);
		mPoiDetailView.setTracker(mPoiDetailAnalyticsTracker);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mInaccurateAddressView = (InaccurateAddressView) view.findViewById(R.id.inaccurateAddressView);

		if (!mIsExactMatch) {
			mInaccurateAddressView.setInaccurateAdress(mSearchString);
		}
		mPoiDetailView.toggleSelection(new PoiDetailView.Data(mTitle, mInitialSelection, mPlaceInfo));
		// The button acts on the selection the view currently holds. This can differ from the
		// initial one after a map click has toggled another place.
		mPoiDetailView.setupMainButton(getButtonIconRes(), getButtonTextRes(),
				new PoiDetailView.OnButtonClickedListener() {

					@Override
					public void onClicked(MapSelection mapSelection) {
						performActionOnSelection(mapSelection, getButtonAction());
					}
				});
		mPoiDetailView.addOnStateChangedCallback(new BaseButtonBottomSheetView.BottomSheetOnStateChangedCallback() {
			@Override
			public void onBottomSheetStateChanged(int newState) {
				// 5 is the hidden bottom sheet state
				if (newState == 5) {
					closeSearch();
				}
			}
		});

		// The map is moved to the initial selection at a fixed view distance with rotation reset
		// to 0. mInitialSelection must be non-null here.
		MapControlsManager.nativeUnlockVehicleAsync();
		MapControlsManager.nativeSetWantedPositionAsync(mInitialSelection.getPosition());
		MapControlsManager.nativeSetViewDistanceAsync(1200);
		// Paired with the unregister call in onDestroyView; onMapClicked receives the clicks.
		BubbleEventsReceiver.registerMapClickListener(this);

		MapControlsManager.nativeSetViewRotationAsync(0);

		// A search result provides category, color and selection type for the pin; otherwise fixed
		// values are used.
		if (mResult != null) {
			MapControlsManager.nativeShowCategoryPinAsync(mInitialSelection, mResult.getCategoryId(), mResult.getColor(), mResult.getSelType());
		} else {
			MapControlsManager.nativeShowCategoryPinAsync(mInitialSelection, 0, 0, 9);
		}

		mCompassView = view.findViewById(R.id.controlCompass);
		mCompassConfigChangeHelper = new CompassConfigChangeHelper(mCompassView);

		((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
	}

	/**
	 * Performs given action on given selection and then clears back stack
	 *
	 * @param mapSelection selection to perform action on
	 * @param action action to perform
	 */
	protected void performActionOnSelection(MapSelection mapSelection, PoiDetailActions action) {
		// Only the three listed actions are tracked. Drive-to also records in FtsTracker that the
		// last result is being navigated to.
		if (action == PoiDetailActions.ACTION_DRIVE_TO) {
			FtsTracker.setLastResultNavigatingAndWantsFinalPosition(getContext());
			mPoiDetailAnalyticsTracker.trackAction("get directions");
		} else if (action == PoiDetailActions.ACTION_TRAVEL_VIA) {
			mPoiDetailAnalyticsTracker.trackAction("add waypoint");
		} else if (action == PoiDetailActions.ACTION_DEMONSTRATE) {
			mPoiDetailAnalyticsTracker.trackAction("demonstrate");
		}

		final Activity activity = getActivity();
		final PoiDetailFragmentResultCallback callback = (PoiDetailFragmentResultCallback) activity;
		if (callback != null) {
			// The "source" argument overrides both defaults. With voice commands and no "source"
			// argument, the result is "Voice commands"; without arguments it stays "search FTS".
			String source = "search FTS";
			Bundle arguments = getArguments();
			if (arguments != null) {
				if (startedByVoiceCommands) {
					source = "Voice commands";
				}
				source = arguments.getString("source", source);
			}
			callback.onPoiDetailFragmentResult(action, mapSelection, source);
		}

		// Runs whether or not a callback was reached, so the search screens close after any
		// action.
		Fragments.clearBackStack(activity, "full_text_search", true, 1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mToolbar != null) {
			final ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
			if (lp != null) {
				// The toolbar height is reset from the dimension resource on each change. In
				// landscape the width falls back to full width if its dimension is missing.
				final int height = (int) getResources().getDimension(R.dimen.g5);
				mToolbar.setMinimumHeight(height);
				lp.height = height;
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					try {
						lp.width = (int) getResources().getDimension(R.dimen.mn);
					} catch (Resources.NotFoundException e) {
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					}
				} else {
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}

		if (mInaccurateAddressView != null) {
			final ViewGroup.LayoutParams lp = mInaccurateAddressView.getLayoutParams();

			// Same width rule as the toolbar, but without the missing-resource fallback.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.width = (int) getResources().getDimension(R.dimen.mn);
			} else {
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}

		mCompassConfigChangeHelper.onConfigurationChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Fragments.showLayer(getActivity(), R.id.layer_base);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The map-side pin call, the back listener and the map-click listener undo what
		// onViewCreated set up.
		MapControlsManager.nativeShowPinAsync(null);
		((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
		BubbleEventsReceiver.unregisterMapClickListener(this);
	}

	@Override
	public void onMapClicked(String label, MapSelection mapSelection, PlaceInfo info) {
		// While route-selection map clicks are enabled, clicks are left to that mode and the
		// detail view keeps its place.
		if (!MapControlsManager.nativeIsRouteSelectionMapClickEnabled()) {
			mPoiDetailView.toggleSelection(label, mapSelection, info);
		}
	}
}
