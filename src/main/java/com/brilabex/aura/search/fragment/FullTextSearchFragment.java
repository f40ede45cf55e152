/*
 * Runs the search screen, where typed text is sent to up to four searchers (full-text, favorites,
 * recents, contacts), but only when a map is installed. Each searcher's callback stores its own
 * result field, and updateResults merges them into the results list only after every active
 * searcher has reported for the current query. Empty input instead shows the paged recents list
 * with home and work headers. An inline suggestion taken from the merged results is drawn over the
 * input and can be accepted by a tap or the search key. Clicks check asynchronously that the
 * position is navigable, then open detail, category, route or map-selection fragments and record
 * analytics.
 */
package com.brilabex.aura.search.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.appcompat.R;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.helper.tracker.HomeWorkTracker;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.ContactsSearch;
import com.brilabex.aura.search.fts.FavoritesSearch;
import com.brilabex.aura.search.fts.FtsAnalyticsTracker;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.RecentsSearch;
import com.brilabex.aura.search.fts.ResultId;
import com.brilabex.aura.search.fts.SearchTrackingData;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.FullTextResult;
import com.brilabex.aura.search.fts.data.MemoResult;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.search.model.poi.PoiItem;
import com.brilabex.aura.search.view.SearchEditText;
import com.brilabex.aura.utils.LinearLayoutManagerWrapper;
import com.brilabex.aura.utils.ShortcutDialog;
import com.brilabex.aura.utils.BrilabexTextUtils;
import com.brilabex.aura.utils.Utils;
import com.brilabex.aura.views.font_specials.SPopupMenu;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerFirstOffsetItemDecoration;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

public class FullTextSearchFragment extends AbstractScreenFragment implements TextWatcher,
		SelectLocationResultCallbackNew, BackPressedListener, RouteDurationListener,
		FTSResultFragmentResultCallback, FullTextResultsAdapter.OnClickListener, RecentResultsAdapter.OnClickListener {

	/**
	 * Preference key that is set to true once the education page is confirmed. It is also set on a
	 * fresh install that was not an app update, so those users never see the page.
	 */
	private static final String PRIVATE_PREF_SEARCH_EDUCATION = "pref_search_education_confirmed";

	/**
	 * Overlay text view that shows the typed text plus the highlighted tail of the suggestion. The
	 * suggestion itself is never put into mEdit until finishAutocomplete.
	 */
	private STextView mAutocomplete;
	private SearchEditText mEdit;
	private View mClearFocusView;
	private RecyclerView mRecycler;
	private RecentResultsAdapter mRecentResultsAdapter;
	private FullTextResultsAdapter mResultsAdapter;
	private MenuItem mSpeechRecognizeMenuItem, mClearMenuItem;
	private ModernViewSwitcher mInputIconsSwitcher;
	private ModernViewSwitcher mEducationViewSwitcher;
	private RecyclerView.ItemAnimator mRecyclerRecentsAnimator;
	private LinearLayoutManagerWrapper mRecyclerLayoutManager;
	private ValueAnimator mRecyclerInAnimator;
	/**
	 * One below SCROLL_STATE_IDLE acts as a "no scroll state seen yet" marker, so onScrolled skips
	 * paging until the first real state change arrives.
	 */
	private int mScrollState = RecyclerView.SCROLL_STATE_IDLE - 1;

	private SharedPreferences mSharedPreferences;

	/**
	 * Alpha and translationY holders for animateRecyclerIn. The list fades from 0 to 1 while
	 * sliding down from -250 px to 0.
	 */
	private final PropertyValuesHolder mAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
	private final PropertyValuesHolder mSlide = PropertyValuesHolder.ofFloat("translationY", -250, 0);

	private HomeWorkHelper mHomeWorkHelper;
	/**
	 * These searchers stay null when no map is installed. Every use is null-checked, and
	 * updateResults treats a null searcher as already reported.
	 */
	private FullTextSearch mFullTextSearch;
	private FavoritesSearch mFavoritesSearch;
	private RecentsSearch mRecentsSearch;
	private ContactsSearch mContactsSearch;
	private FtsAnalyticsTracker mFtsAnalyticsTracker;
	private boolean mSelectFromMapSearch;
	private boolean mStartVoiceSearch;
	private MemoItem.EMemoType mLocationType;
	private String mPrefilledText;
	/**
	 * Passed on to the result fragment in goToSearchResult.
	 */
	private boolean wasStartedFromVoiceCommands;

	/**
	 * Per-source results for the current query. Null means "not yet reported"; resetResults nulls
	 * all four before each search, so updateResults can wait for a full set.
	 */
	private List<SearchResult> mFtsResults;
	private FavoriteResult[] mFavsResults;
	private List<RecentResult> mRecentsResults;
	private ContactResult[] mContactsResults;
	private DrawerArrowDrawable mHamburgerArrowDrawableIcon;
	/**
	 * Equal to {@code mEdit.getSelectionStart()}, except when autocomplete modifies text,
	 * then this is only set before autocomplete has modified text
	 */
	private int mInputSelectionStart;
	/**
	 * mWasLoadedBefore makes the hamburger-to-arrow animation run only on the first view creation.
	 * mHasInstalledMap is overwritten from the arguments in onCreate.
	 */
	private boolean mWasLoadedBefore, mHasInstalledMap = true;

	@Override
	protected void onSetupToolbar(SToolbar toolbar) {
		if (toolbar == null) {
			return;
		}
		Context context = toolbar.getContext();

		// Progress 0 draws the hamburger shape. onViewCreated animates it to 1 (the arrow) or sets
		// it there directly.
		mHamburgerArrowDrawableIcon = new DrawerArrowDrawable(context);
		mHamburgerArrowDrawableIcon.setColor(UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ic_voice_search_api_material));
		mHamburgerArrowDrawableIcon.setProgress(0);
		toolbar.setNavigationIcon(mHamburgerArrowDrawableIcon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performHomeAction();
			}
		});

		toolbar.inflateMenu(com.direction.offlinenavigation.offlinegps.offline.maps.R.menu.base_alertdialog_appcompat_light,
				UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.iy));
		final Menu optionsMenu = toolbar.getMenu();
		mSpeechRecognizeMenuItem = optionsMenu.findItem(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.action_mic);
		mClearMenuItem = optionsMenu.findItem(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.notification_template_big_media_custom);
		if (SpeechRecognizer.isRecognitionAvailable(context) &&
				BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_VOICE_RECOGNITION) {
			final Intent recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Only one recognition result is requested, matching onActivityResult, which reads
			// just the first entry.
			recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			mSpeechRecognizeMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					mFtsAnalyticsTracker.voiceSearchStart();
					OfflineHomeActivity.hideKeyboard(toolbar.getWindowToken());
					startActivityForResult(recognitionIntent, REQUEST_VOICE_RECOGNITION);
					return true;
				}
			});
			// The flag from the arguments is cleared before launching, so the automatic voice
			// search starts once and is not repeated by a later toolbar setup.
			if (mStartVoiceSearch) {
				mStartVoiceSearch = false;
				startActivityForResult(recognitionIntent, REQUEST_VOICE_RECOGNITION);
			}
		} else {
			optionsMenu.removeItem(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.action_mic);
		}

		// Clearing the suggestion first matters: setText("") then reaches onTextChanged as a
		// deletion with no suggestion, which disables suggestions and switches to the recents list
		// instead of taking the backspace-restore path.
		mClearMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				clearAutocomplete();
				mEdit.setText("");
				focusSearchbar();
				mFtsAnalyticsTracker.clearButtonClicked();
				return true;
			}
		});
	}

	/**
	 * Request code for the speech recognizer activity, matched in onActivityResult.
	 */
	private static final int REQUEST_VOICE_RECOGNITION = 342;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();

		mHasInstalledMap = getArguments().getBoolean("HAS_INSTALLED_MAP", true);

		mFtsAnalyticsTracker = new FtsAnalyticsTracker(context);
		mFtsAnalyticsTracker.setSource(getArguments().getString("INFINARIO_SOURCE", null));
		mFtsAnalyticsTracker.setMapInstalled(mHasInstalledMap);

		mResultsAdapter = new FullTextResultsAdapter(context);
		mResultsAdapter.setHasStableIds(true);
		mResultsAdapter.setOnClickListener(this);

		Bundle arguments = getArguments();
		if (arguments != null) {
			mSettingStart = arguments.getBoolean("setting_start");
			mAddingWaypoint = arguments.getBoolean("adding_waypoint");
			mSelectFromMapSearch = arguments.getBoolean("select_from_map_search");
			mLocationType = arguments.getParcelable("location_type");
			mStartVoiceSearch = arguments.getBoolean("start_voice_search");
			wasStartedFromVoiceCommands = arguments.getBoolean("arg_was_started_from_voice_commands");
		}

		// In select-from-map mode the base map layer is shown and the pin cleared before the
		// search overlay appears.
		if (mSelectFromMapSearch) {
			Fragments.showLayer(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_base);
			MapControlsManager.nativeShowPinAsync(null);
			OfflineHomeActivity.hideKeyboard(getView());
		}

		// The recents adapter gets the map, select-from-map and "picking a route point" modes; the
		// last is true when either setting the start or adding a waypoint.
		mRecentResultsAdapter = new RecentResultsAdapter(context, mHasInstalledMap, mSelectFromMapSearch,
				mSettingStart || mAddingWaypoint);
		mRecentResultsAdapter.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.direction.offlinenavigation.offlinegps.offline.maps.R.layout.fragment_full_text_search,
				container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		mFtsAnalyticsTracker.searchStart();
		mEdit.addTextChangedListener(this);

		if (mPrefilledText != null) {
			mResultsAdapter.clear();
			clearAutocomplete();
			// Suggestions are switched off for this programmatic text. onTextChanged turns them
			// back on only if the previous text was empty, because it treats before == 0 as a
			// plain insertion.
			mAutocompleteUpdateEnabled = false;
			mEdit.setText(mPrefilledText);
			mEdit.setSelection(mPrefilledText.length());
			mFtsAnalyticsTracker.setSearchText(mPrefilledText);
			mPrefilledText = null;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing the watcher keeps text restored by the system while stopped from starting
		// searches.
		mEdit.removeTextChangedListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mRecentResultsAdapter.onConfigurationChanged(newConfig);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Context context = getContext();
		mHomeWorkHelper = HomeWorkHelper.getInstance(context);

		// Paired with the unregister call in onDestroyView. Route duration updates refresh the
		// home/work header rows.
		RouteEventsReceiver.registerRouteDurationListener(this);

		mRecycler = (RecyclerView) view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.recycler);
		mClearFocusView = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.clearFocus);
		// vertical orientation
		mRecyclerLayoutManager = new LinearLayoutManagerWrapper(context, 1, false);
		mRecycler.setLayoutManager(mRecyclerLayoutManager);
		final int toolbarPixelSize = getResources()
				.getDimensionPixelSize(com.direction.offlinenavigation.offlinegps.offline.maps.R.dimen.g6);
		// The divider decoration receives the toolbar height as the offset for the first item.
		mRecycler.addItemDecoration(new DividerFirstOffsetItemDecoration(ContextCompat.getDrawable(context,
				com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.g5), toolbarPixelSize));
		mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				mScrollState = newState;

				// Any drag or fling hides the keyboard, drops focus and removes the suggestion, so
				// the overlay never lingers over a scrolled list.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					OfflineHomeActivity.hideKeyboard(view.getWindowToken());
					mEdit.clearFocus();
					clearAutocomplete();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls (positive dy) mark the session as scrolled for analytics.
				// onTextChanged resets the flag whenever the list source changes.
				if (dy > 0) {
					mFtsAnalyticsTracker.setScrolled(true);
				}
				//ignore first scroll change
				if (mScrollState != RecyclerView.SCROLL_STATE_IDLE - 1) {
					loadNextRecentsIfNeeded(true);
				}

			}
		});
		mRecycler.setAdapter(mRecentResultsAdapter);
		// The default item animator is kept so it can be restored for recents. The full-text
		// adapter runs with no animator, because its whole data set is replaced on every update.
		mRecyclerRecentsAnimator = mRecycler.getItemAnimator();

		if (mHasInstalledMap) {
			mFullTextSearch = new FullTextSearch(mFulltextCallback);
			mFavoritesSearch = new FavoritesSearch(mFavoritesCallback);
			mRecentsSearch = new RecentsSearch(mRecentsCallback);
			// Loads the first 10 history entries for the empty-input list. Later pages come in
			// steps of 50 through mLoadNextHistoryRunnable.
			mRecentsSearch.search("", 10);
			mContactsSearch = new ContactsSearch(mContactsCallback);
		}

		mAutocomplete = (STextView) view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.autocomplete);
		if (!BrilabexFeatures.FEATURE_SEARCH_AUTOCOMPLETE) {
			UiUtils.makeViewVisible(mAutocomplete, false, true);
		}

		mEdit = (SearchEditText) view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.edit);
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// On the search key, a pending suggestion is completed first. That starts a new
				// search, and updateResults then calls onSearchSoftKeyClicked once the completed
				// text's results arrive. Without a suggestion the current results are used at
				// once.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					mOriginalInputString = mEdit.getText().toString();
					if (BrilabexFeatures.FEATURE_SEARCH_AUTOCOMPLETE && !TextUtils.isEmpty(mSuggestionString)) {
						mGoToResultsAfterAutocompleting = true;
						finishAutocomplete();
					} else {
						onSearchSoftKeyClicked();
					}
				}
				// Returns true for every editor action, not only IME_ACTION_SEARCH, so the
				// keyboard's default handling never runs.
				return true;
			}
		});
		mEdit.setOnKeyboardIsHidingListener(new SearchEditText.OnKeyboardIsHidingListener() {
			@Override
			public void onKeyboardIsHiding() {
				mEdit.clearFocus();
				clearAutocomplete();
			}
		});
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap with the caret at the end of the text accepts the suggestion. Taps
				// elsewhere only move the caret.
				if (mEdit.getSelectionStart() == mEdit.getText().length()) {
					finishAutocomplete();
				}
			}
		});
		mEdit.setOnSelectionChangedListener(new SearchEditText.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int selStart, int selEnd) {
				// Selecting a range (start differs from end) removes the suggestion so the overlay
				// does not misalign with the selection.
				if (!TextUtils.isEmpty(mSuggestionString) && selStart != selEnd) {
					clearAutocomplete();
				}
			}
		});
		mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideEducation();
				}
			}
		});

		// First creation animates the icon from hamburger to arrow over 350 ms. A restored or
		// reused view sets the arrow at once.
		if (savedInstanceState == null && !mWasLoadedBefore) {
			mWasLoadedBefore = true;
			final ValueAnimator hamburgerValueAnimator = ValueAnimator.ofFloat(0, 1);
			hamburgerValueAnimator.setDuration(350L);
			hamburgerValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mHamburgerArrowDrawableIcon.setProgress((float) animation.getAnimatedValue());
				}
			});
			hamburgerValueAnimator.start();
		} else {
			mHamburgerArrowDrawableIcon.setProgress(1f);
		}

		mInputIconsSwitcher = (ModernViewSwitcher) view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.iconSwitcher);
		mInputIconsSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				focusSearchbar();
			}
		});

		((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
		mEducationViewSwitcher = (ModernViewSwitcher) view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.educationViewSwitcher);

		//Autofocus and manage education view
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Three cases. A fresh install with no stored key marks education as done without showing
		// it. An unconfirmed key with no prefilled text shows page 1 of the switcher and hides the
		// keyboard. Otherwise the search bar is focused after 200 ms through mKeyboardHandler,
		// whose pending callbacks onDestroyView removes.
		if (!Utils.wasAppUpdated(context) && !mSharedPreferences.contains(PRIVATE_PREF_SEARCH_EDUCATION)) {
			mSharedPreferences.edit().putBoolean(PRIVATE_PREF_SEARCH_EDUCATION, true).apply();
		} else if (!mSharedPreferences.getBoolean(PRIVATE_PREF_SEARCH_EDUCATION, false)
				&& TextUtils.isEmpty(mPrefilledText)) {
			mEducationViewSwitcher.switchTo(1);
			OfflineHomeActivity.hideKeyboard(mEdit);
		} else {
			mKeyboardHandler.postDelayed(this::focusSearchbar, 200);
		}

		View educationConfirmButton = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.ftsEducationConfirmButton);
		educationConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming stores the flag so the page is skipped on later visits. The focus
				// change that follows also switches the page away through hideEducation.
				mSharedPreferences.edit().putBoolean(PRIVATE_PREF_SEARCH_EDUCATION, true).apply();
				focusSearchbar();
			}
		});

		// Runs the same fade-and-slide entrance that is replayed after clearing home or work.
		animateRecyclerIn();
	}

	private void onSearchSoftKeyClicked() {
		// Handles the search key or a completed-suggestion search. With the result prototype flag
		// and more than one result, null and category entries are removed, remembering the first
		// one removed. Two or more that remain open the results list. Exactly one opens directly.
		// With none left, the first removed entry is opened. Example: [category "Fuel", POI A]
		// leaves only A, which is opened. Without the flag the adapter's first item is opened.
		final ArrayList<SearchResult> searchResults = mResultsAdapter.getResults();
		// A null results list counts as zero, which skips the filtering branch and falls through
		// to getFirstItem.
		final int adapterCount = searchResults != null ? searchResults.size() : 0;

		if (BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE && adapterCount > 1) {
			SearchResult firstFilteredItem = null;
			ListIterator<SearchResult> iterator = searchResults.listIterator();
			while (iterator.hasNext()) {
				SearchResult item = iterator.next();
				if (item == null || (item instanceof FullTextResult && ((FullTextResult) item).isCategory())) {
					iterator.remove();
					if (firstFilteredItem == null) {
						firstFilteredItem = item;
					}
				}
			}

			final int finalCount = searchResults.size();
			if (finalCount > 1) {
				mFtsAnalyticsTracker.onSearchClicked(finalCount);
				mFtsAnalyticsTracker.onSearchClosed("search");

				Bundle bundle = new Bundle();
				bundle.putString("searchString", mEdit.getText().toString());
				bundle.putString("originalSearchString", mOriginalInputString);
				bundle.putParcelableArrayList("ftsSearchResults", searchResults);
				if (mSelectFromMapSearch) {
					bundle.putParcelable("location_type", mLocationType);
				}

				Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay)
						.forClass(FTSFragmentFactory.getFTSResultsFragment(mSelectFromMapSearch, mSettingStart))
						.withTag("full_text_search_result")
						.setData(bundle)
						.setCallback(this)
						.addToBackStack(true)
						.replace();
			} else if (finalCount == 1) {
				onSearchResultClick(searchResults.get(0), 0, true);
			} else if (firstFilteredItem != null) {
				onSearchResultClick(firstFilteredItem, 0, true);
			}
		} else {
			onSearchResultClick(mResultsAdapter.getFirstItem(), 0, true);
		}
	}

	private SelectLocationResultCallbackNew retrieveSelectLocationResultCallback() {
		// In select-from-map mode the chosen location must go to whoever opened this screen.
		// Otherwise this fragment handles it in onLocationResult.
		return mSelectFromMapSearch
				? retrieveCallback(SelectLocationResultCallbackNew.class, false)
				: this;
	}

	private void focusSearchbar() {
		mEdit.requestFocus();
		OfflineHomeActivity.showKeyboard(mEdit);
	}

	private void hideEducation() {
		// Page 1 is the education page. Only that page is switched back to 0.
		if (mEducationViewSwitcher.getCurrentIndex() == 1) {
			mEducationViewSwitcher.switchTo(0);
		}
	}

	@Override
	public void onDestroyView() {
		RouteEventsReceiver.unregisterRouteDurationListener(this);
		mRecycler.removeCallbacks(mLoadNextHistoryRunnable);
		if (mFullTextSearch != null) {
			mFullTextSearch.destroy();
		}
		if (mFavoritesSearch != null) {
			mFavoritesSearch.destroy();
		}
		if (mRecentsSearch != null) {
			mRecentsSearch.destroy();
		}
		if (mContactsSearch != null) {
			mContactsSearch.destroy();
		}

		mClearFocusView.requestFocus();
		OfflineHomeActivity.hideKeyboard(getView());

		((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
		mKeyboardHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public synchronized void onDestroy() {
		mInputIconsSwitcher.removeCallbacks(mSearchProgressRunnable);

		BaseFragmentResultCallback callback;
		if ((callback = retrieveCallback(BaseFragmentResultCallback.class)) != null) {
			callback.onFragmentFinished(true);
		}

		super.onDestroy();
	}

	/**
	 * Text the user actually typed. It excludes the suggestion tail and is what a deletion
	 * restores.
	 */
	private String mInputString = "";
	/**
	 * Full title of the current suggestion; empty means there is none. Its prefix up to
	 * mInputString.length() stands for the typed text.
	 */
	private String mSuggestionString = "";
	/**
	 * Snapshot of the edit text taken when a search or navigation starts, passed to the result
	 * fragments as the original search string.
	 */
	private String mOriginalInputString = "";
	/**
	 * Set by onTextChanged when a deletion happens while a suggestion shows. afterTextChanged then
	 * puts the typed text back, so that backspace only dismisses the suggestion.
	 */
	private boolean mIgnoreBackspace = false;
	/**
	 * Marks the next text change as the programmatic restore from afterTextChanged. onTextChanged
	 * consumes it and returns without searching. beforeTextChanged keeps the saved caret.
	 */
	private boolean mForcedSearchTextChange = false;
	/**
	 * Set when the search key completed a suggestion. updateResults consumes it to open results
	 * for the completed text.
	 */
	private boolean mGoToResultsAfterAutocompleting = false;
	/**
	 * Gates suggestion display. Deletions and accepted suggestions turn it off; insertions and
	 * each finished updateResults pass turn it back on.
	 */
	private boolean mAutocompleteUpdateEnabled = true;
	private final Handler mKeyboardHandler = new Handler();
	private boolean mSettingStart = false, mAddingWaypoint = false;
	/**
	 * Posted 250 ms after each non-empty text change. It shows the progress page of the icon
	 * switcher only if results have not arrived by then; updateResults cancels it.
	 */
	private final Runnable mSearchProgressRunnable = new Runnable() {
		@Override
		public void run() {
			mInputIconsSwitcher.switchTo(1);
		}
	};
	/**
	 * Requests the next 50 history entries. It is posted with a delay by loadNextRecentsIfNeeded.
	 */
	private final Runnable mLoadNextHistoryRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRecentsSearch != null) {
				mRecentsSearch.nextResults(50);
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (!mForcedSearchTextChange) {
			mInputSelectionStart = mEdit.getSelectionStart();
		}
	}

	@Override
	public synchronized void onTextChanged(final CharSequence s, int start, int before, int count) {
		final String inputString = s.toString();

		if (BrilabexFeatures.FEATURE_SEARCH_AUTOCOMPLETE) {
			if (mForcedSearchTextChange) {
				mForcedSearchTextChange = false;
				return;
			}
			// Positive when characters were removed. Example: one backspace gives before 1, count
			// 0, so the count is 1.
			final int lettersDeleted = before - count;
			if (lettersDeleted > 0) {
				// Deleting with no suggestion shown stops a suggestion from reappearing for the
				// shorter text. The search itself still runs below.
				if (TextUtils.isEmpty(mSuggestionString)) {
					mAutocompleteUpdateEnabled = false;
				} else {
					//on Backspace
					mIgnoreBackspace = true;
					return;
				}
			} else {
				// Typing keeps the old suggestion only while its lowercased, accent-stripped form
				// still starts with the input. Example: suggestion "Café Roma" with input "cafe r"
				// compares "cafe roma" to "cafe r" and stays.
				mInputString = inputString;
				String suggestionString = BrilabexTextUtils.stripAccents(mSuggestionString.toLowerCase());
				String searchString = BrilabexTextUtils.stripAccents(mInputString.toLowerCase());
				if (!suggestionString.startsWith(searchString)) {
					mSuggestionString = "";
				}
				// before == 0 means pure insertion, which re-enables suggestions disabled by an
				// earlier deletion or acceptance.
				if (before == 0) {
					mAutocompleteUpdateEnabled = true;
				}
				updateAutocomplete();
			}

		}
		mFtsAnalyticsTracker.setSearchText(inputString);

		mInputIconsSwitcher.removeCallbacks(mSearchProgressRunnable);
		// Empty input returns to the recents adapter with its animator restored. Header and
		// history items are cleared and reloaded from the first page.
		if (s.length() == 0) {
			mSpeechRecognizeMenuItem.setVisible(true);
			mClearMenuItem.setVisible(false);
			mInputIconsSwitcher.switchTo(0);
			mRecentResultsAdapter.clearItems();
			mResultsAdapter.clear();
			mRecycler.setItemAnimator(mRecyclerRecentsAnimator);
			mRecycler.setAdapter(mRecentResultsAdapter);

			if (mRecentsSearch != null) {
				mFtsAnalyticsTracker.setScrolled(false);
				mRecentsSearch.search("", 10);
			}
		} else if (mHasInstalledMap) {
			mInputIconsSwitcher.postDelayed(mSearchProgressRunnable, 250);
			mSpeechRecognizeMenuItem.setVisible(false);
			mClearMenuItem.setVisible(true);
			// The adapter is swapped only on the first non-empty character, so typing further
			// keeps the list and its scroll-tracking state.
			if (mRecycler.getAdapter() != mResultsAdapter) {
				mFtsAnalyticsTracker.setScrolled(false);
				mRecycler.setItemAnimator(null);
				mRecycler.setAdapter(mResultsAdapter);
			}

			// Clearing the four result fields makes updateResults wait until every searcher has
			// answered the new string.
			resetResults();
			if (mFullTextSearch != null) {
				// The full-text search is ranked around the map's search position when one is
				// available, and runs without a position otherwise.
				MapControlsManager.nativeGetSearchPositionAsync(new ObjectHandler.ResultListener<LongPosition>() {
					@Override
					public void onResult(LongPosition searchPosition) {
						if (searchPosition != null) {
							mFullTextSearch.search(inputString, searchPosition);
						} else {
							mFullTextSearch.search(inputString);
						}
						mFtsAnalyticsTracker.searchingStart();
					}
				});
			}
			if (mFavoritesSearch != null) {
				mFavoritesSearch.search(inputString, 10);
			}
			if (mRecentsSearch != null) {
				mRecentsSearch.search(inputString, 10);
			}
			if (mContactsSearch != null) {
				mContactsSearch.search(inputString);
			}
			// The adapter receives the query string it is showing results for.
			mResultsAdapter.setStringBeingSearched(inputString);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mIgnoreBackspace) {
			mIgnoreBackspace = false;
			clearAutocomplete();
			mForcedSearchTextChange = true;
			mEdit.setText(mInputString);
			mEdit.setSelection(mInputSelectionStart);
		}
	}

	private final FullTextSearch.ResultsInterface mFulltextCallback = new FullTextSearch.ResultsInterface() {
		// Filters full-text results before storing them. Names of POI categories present in the
		// batch are collected. Results whose id type is 0 are removed, and so are POI
		// category-group results whose group matches a collected category name. Example: with a
		// "Fuel" category present, a group result of group "Fuel" is dropped.
		@Override
		public void onResults(String query, SearchResult[] results, boolean isFinished) {
			final List<SearchResult> resultArrayList = new ArrayList<>(Arrays.asList(results));

			//filter duplicated categories
			Set<String> categories = new TreeSet<>();
			for (SearchResult searchResult : resultArrayList) {
				if (searchResult instanceof FullTextResult) {
					FullTextResult item = (FullTextResult) searchResult;
					String category = item.getCategory();
					if (!TextUtils.isEmpty(category) && item.isPoiCategory()) {
						categories.add(category);
					}
				}
			}

			ListIterator<SearchResult> iterator = resultArrayList.listIterator();
			while (iterator.hasNext()) {
				SearchResult searchResult = iterator.next();
				if (searchResult instanceof FullTextResult) {
					FullTextResult item = (FullTextResult) searchResult;
					if (item.getId().getType() == 0
							|| (item.isPoiCategoryGroup()) && categories.contains(item.getCategoryGroup())) {
						iterator.remove();
					}
				}
			}

			mFtsResults = resultArrayList;
			updateResults();
			// Analytics receives the unfiltered count from the searcher, not the size after
			// filtering.
			mFtsAnalyticsTracker.searchingStop(results.length);
		}
	};

	private final FavoritesSearch.ResultsInterface mFavoritesCallback = new FavoritesSearch.ResultsInterface() {
		@Override
		public void onResults(String query, FavoriteResult[] results, boolean isFinished) {
			mFavsResults = results;
			updateResults();
		}
	};

	private final RecentsSearch.ResultsInterface mRecentsCallback = new RecentsSearch.ResultsInterface() {
		// Empty-query results feed the recents list. Non-empty ones become search results appended
		// to mRecentsResults and merged by updateResults.
		@Override
		public void onResults(String query, RecentResult[] results, boolean isFinished) {
			if(results != null) {
				mFtsAnalyticsTracker.setHasHistory(results.length > 0);
			}
			if (TextUtils.isEmpty(query)) {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					// A LinkedHashSet keeps the existing items first, adds the new page after them
					// and drops entries equal to ones already present.
					final Collection<RecentResult> resultsSet = new LinkedHashSet<>();
					final List<RecentResult> items = mRecentResultsAdapter.getItems();
					resultsSet.addAll(items);
					Collections.addAll(resultsSet, results);

					Iterator<RecentResult> i = resultsSet.iterator();
					while (i.hasNext()) {
						RecentResult result = i.next();
						// Entries of selection type 14 or 10 are dropped while the adapter already
						// shows the work or home header respectively, so those places are not
						// listed twice.
						if ((result.getSelType() == 14 && mRecentResultsAdapter.hasHeaderWork()) ||
								(result.getSelType() == 10 && mRecentResultsAdapter.hasHeaderHome())) {
							i.remove();
						}
					}

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mRecentResultsAdapter.setShowLoadingProgress(false);
							mRecentResultsAdapter.setItems(resultsSet);
							mRecentResultsAdapter.notifyDataSetChanged();
							// Posted after the adapter update so the check sees the new layout. A
							// page that does not fill the screen then requests the next one.
							mRecycler.post(new Runnable() {
								@Override
								public void run() {
									loadNextRecentsIfNeeded(false);
								}
							});
						}
					});
				}
			} else {
				if (mRecentsResults == null) {
					mRecentsResults = new ArrayList<>();
				}
				// The list is created on the first report after resetResults, and further reports
				// for the query add to it.
				Collections.addAll(mRecentsResults, results);
				updateResults();
			}
		}
	};

	private final ContactsSearch.ResultsInterface mContactsCallback = new ContactsSearch.ResultsInterface() {
		@Override
		public void onResults(String query, ContactResult[] results, boolean isFinished) {
			mContactsResults = results;
			updateResults();
		}
	};

	/**
	 * Persists that the home header should no longer be shown. It is run by the confirm button of
	 * the hide dialog.
	 */
	private final Runnable mHideHomeRunnable = new Runnable() {
		@Override
		public void run() {
			Context context = getContext();
			HomeWorkHelper.getInstance(context).setShouldShowHome(context, false);
		}
	};

	private final Runnable mHideWorkRunnable = new Runnable() {
		@Override
		public void run() {
			Context context = getContext();
			HomeWorkHelper.getInstance(context).setShouldShowWork(context, false);
		}
	};

	private void updateResults() {
		// Runs only once every non-null searcher has reported. Favorites and recents are merged
		// through a LinkedHashSet so a place that is both is listed once, then contacts are added,
		// then full-text results. The list is published on the UI thread, where a pending
		// search-key navigation and the next suggestion are handled.
		if ((mFullTextSearch == null || mFtsResults != null) &&
				(mFavoritesSearch == null || mFavsResults != null) &&
				(mRecentsSearch == null || mRecentsResults != null) &&
				(mContactsSearch == null || mContactsResults != null)) {
			final ArrayList<SearchResult> list = new ArrayList<>();
			if (mFavsResults != null && mRecentsResults != null) {
				Collection<MemoResult> memoResultsSet = new LinkedHashSet<>();
				Collections.addAll(memoResultsSet, mFavsResults);
				memoResultsSet.addAll(mRecentsResults);
				list.addAll(memoResultsSet);
			} else {
				if (mFavsResults != null) {
					Collections.addAll(list, mFavsResults);
				}
				if (mRecentsResults != null) {
					list.addAll(mRecentsResults);
				}
			}
			if (mContactsResults != null) {
				Collections.addAll(list, mContactsResults);
			}
			if (mFtsResults != null) {
				list.addAll(mFtsResults);
			}
			// The delayed progress switch is cancelled here, and switchTo(0) below restores the
			// normal icon if it already ran.
			mInputIconsSwitcher.removeCallbacks(mSearchProgressRunnable);

			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mResultsAdapter.setResults(list);
						mInputIconsSwitcher.switchTo(0);
						mResultsAdapter.notifyDataSetChanged();
						if (BrilabexFeatures.FEATURE_SEARCH_AUTOCOMPLETE) {
							if (mGoToResultsAfterAutocompleting) {
								mGoToResultsAfterAutocompleting = false;
								onSearchSoftKeyClicked();
							}
							// The suggestion is the first result whose normalized title is
							// strictly longer than the normalized input and starts with it.
							// Example: input "par" with titles "Paris Gare" and "Park" picks
							// "Paris Gare", the first one in merged order.
							if (mAutocompleteUpdateEnabled) {
								final String inputString = BrilabexTextUtils.stripAccents(mInputString.toLowerCase());
								for (SearchResult item : list) {
									String itemTitle = BrilabexTextUtils.stripAccents(item.getTitle().toLowerCase());
									if (inputString.length() < itemTitle.length() && itemTitle.startsWith(inputString)) {
										mSuggestionString = item.getTitle();
										updateAutocomplete();
										return;
									}
								}
							}
							// Reached when suggestions were disabled or no title matched. It
							// re-enables them for the next update; the early return above only
							// happens while they are already enabled.
							mAutocompleteUpdateEnabled = true;
						}
					}
				});
			}
		}
	}

	private void updateAutocomplete() {
		// Shown only while the edit has focus. The text keeps the user's own prefix and appends
		// the suggestion tail from the input length. Example: input "par" and suggestion "Park
		// Street" give "park Street", with characters 3 to 11 highlighted.
		if (mAutocompleteUpdateEnabled && mEdit.isFocused()) {
			if (!TextUtils.isEmpty(mInputString) && !TextUtils.isEmpty(mSuggestionString)) {
				final String completedString = mInputString + mSuggestionString.substring(mInputString.length());
				int startIndex = mInputString.length();
				int endIndex = completedString.length();
				final Spannable spannable = new SpannableString(completedString);
				spannable.setSpan(new BackgroundColorSpan(
						ContextCompat.getColor(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_item_background_holo_dark)), startIndex, endIndex,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new ForegroundColorSpan(
						ContextCompat.getColor(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ic_voice_search_api_material)),
						startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mAutocomplete.setText(spannable);
			} else {
				clearAutocomplete();
			}
		}
	}

	private void clearAutocomplete() {
		// Empty mSuggestionString is the "no suggestion" state checked across the text handlers.
		mSuggestionString = "";
		mAutocomplete.setText("");
	}

	private boolean finishAutocomplete() {
		// Writes the typed prefix plus the suggestion tail into the edit and moves the caret to
		// the end. Suggestions are disabled first, so the search that the new text starts does not
		// offer another one. Returns true only when a suggestion was applied.
		boolean result = false;
		if (!TextUtils.isEmpty(mSuggestionString)) {
			mAutocompleteUpdateEnabled = false;
			final String completedString = mInputString + mSuggestionString.substring(mInputString.length());
			clearAutocomplete();
			mEdit.setText(completedString);
			mEdit.setSelection(completedString.length());
			result = true;
		}
		return result;
	}

	private void resetResults() {
		// Nulling all four makes updateResults wait for fresh reports from every active searcher.
		mFtsResults = null;
		mFavsResults = null;
		mRecentsResults = null;
		mContactsResults = null;
	}

	@Override
	public void onRecentResultClick(final SearchResult result, final int adapterPosition) {
		PositionInfo.nativeHasNavSelAsync(result.getSelection().getPosition(), new ObjectHandler.ResultListener<Boolean>() {
			@Override
			public void onResult(Boolean hasNavSel) {
				if (!hasNavSel) {
					hideKeyboardAndShowMissingMapsSnackBar(getView());
				} else {
					goToSearchResult(result);
					final int headerSize = mRecentResultsAdapter.getHeadersCount();
                    final int resultPosition = adapterPosition - headerSize;
					collectTrackingData(result.getTrackingTitle(), result.getSelection().getPosition(),
                            result.getTrackingType(), "history", null, resultPosition);
					mFtsAnalyticsTracker.searchExit("to poi detail", result.getTrackingTitle());
					mFtsAnalyticsTracker.onResultClicked(resultPosition, mRecentResultsAdapter.getItemCount() -
							headerSize, false, result, "main");
				}
			}
		});
	}

	@Override
	public void onRecentResultLongClick(final SearchResult result, View view) {
		showPopupMenu(view, com.direction.offlinenavigation.offlinegps.offline.maps.R.menu.base_textappearance_appcompat_medium_inverse, new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.create_shortcut_recent:
						ShortcutDialog.createShortcut(getContext(), result.getTitle(), MemoItem.EMemoType.memoHistory, result.getSelection().getPosition());
						break;
					case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.remove_recent:
						MemoManager.nativeRemoveMemoHistory(getContext(), result.getSelection().getPosition());
						mRecentResultsAdapter.removeItem(result);
						loadNextRecentsIfNeeded(false);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	@Override
	public void onPoiPanelClick(final PoiItem item) {
		mFtsAnalyticsTracker.poiPanelClicked(item.getInfinarioName());
		mFtsAnalyticsTracker.onSearchClosed("poi panel");
		final boolean resultFeatureSwitchActive = BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE;

		if (resultFeatureSwitchActive && !item.isDots()) {
			goToCategory(item.getName(), null, item.getType());
		} else {
			MapControlsManager.nativeGetSearchPositionAsync(new ObjectHandler.ResultListener<LongPosition>() {
				@Override
				public void onResult(LongPosition position) {
					Bundle bundle = item.getBundle();
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putParcelable("position", position);
					if (mSelectFromMapSearch && resultFeatureSwitchActive) {
						bundle.putParcelable("location_type", mLocationType);
					}
					Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay)
							.forClass(item.getFragment())
							.withTag(item.getFragmentTag())
							.addToBackStack(true)
							.setCallback(!resultFeatureSwitchActive ? null : FullTextSearchFragment.this)
							.setData(bundle)
							.replace();
				}
			});
		}
	}

	@Override
	public final void onOpenMapsClick() {
		OfflineHomeActivity.hideKeyboard(getView());
		// Adds the manage-maps screen on the dashboard layer instead of replacing the search
		// screen.
		Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_dashboard)
				.forClass(OfflineManageMapsFragment.class)
				.withTag("fragment_manage_maps_offline")
				.addToBackStack(true)
				.add();
		mFtsAnalyticsTracker.searchExit("to maps");
	}

	@Override
	public void onHomeClick() {
		final MemoItem home = mHomeWorkHelper.getHome();
		mFtsAnalyticsTracker.searchExit("to home/work");
		if (home == null) {
			goToSelectionMap(MemoItem.EMemoType.memoHome);
			HomeWorkTracker.trackGoingToSet(getContext(), "home");
		} else {
			PositionInfo.nativeHasNavSelAsync(home.getLongPosition(), new ObjectHandler.ResultListener<Boolean>() {
				@Override
				public void onResult(Boolean hasNavSel) {
					if (!hasNavSel) {
						hideKeyboardAndShowMissingMapsSnackBar(getView());
					} else {
						goToRouteSelection(home, "home");
						HomeWorkTracker.trackNavigate(getContext(), "home", "search");
					}
				}
			});
		}
	}

	@Override
	public void onHomeLongClick(View view) {
		// The edit/clear/shortcut menu is offered only once home is set. onWorkLongClick does the
		// same for work.
		if (mHomeWorkHelper.getHome() != null) {
			showPopupMenu(view, com.direction.offlinenavigation.offlinegps.offline.maps.R.menu.base_textappearance_appcompat_medium, new HomeWorkMenuClickListener(MemoItem.EMemoType.memoHome));
		}
	}

	@Override
	public void onWorkClick() {
		final MemoItem work = mHomeWorkHelper.getWork();
		mFtsAnalyticsTracker.searchExit("to home/work");
		if (work == null) {
			goToSelectionMap(MemoItem.EMemoType.memoWork);
			HomeWorkTracker.trackGoingToSet(getContext(), "work");
		} else {
			PositionInfo.nativeHasNavSelAsync(work.getLongPosition(), new ObjectHandler.ResultListener<Boolean>() {
				@Override
				public void onResult(Boolean hasNavSel) {
					if (!hasNavSel) {
						hideKeyboardAndShowMissingMapsSnackBar(getView());
					} else {
						goToRouteSelection(work, "work");
						HomeWorkTracker.trackNavigate(getContext(), "work", "search");
					}
				}
			});
		}
	}

	@Override
	public void onWorkLongClick(View view) {
		if (mHomeWorkHelper.getWork() != null) {
			showPopupMenu(view, com.direction.offlinenavigation.offlinegps.offline.maps.R.menu.base_textappearance_appcompat_medium, new HomeWorkMenuClickListener(MemoItem.EMemoType.memoWork));
		}
	}

	/**
	 * Handles the home/work long-press menu for the memo type it was built with.
	 */
	private class HomeWorkMenuClickListener implements PopupMenu.OnMenuItemClickListener {

		private final MemoItem.EMemoType mMemoType;

		HomeWorkMenuClickListener(MemoItem.EMemoType memoType) {
			mMemoType = memoType;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.edit_home_work:
					goToSelectionMap(mMemoType);
					break;
				// Clearing removes every memo of the type and rebuilds the headers and the list.
				// The recents searcher is recreated so history paging restarts from the first 10
				// entries.
				case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.clear_home_work:
					MemoManager.nativeRemoveAllMemoByType(getContext(), mMemoType);
					mRecentResultsAdapter.recountHeaders();
					mRecentResultsAdapter.clearItems();
					animateRecyclerIn();

					if (mRecentsSearch != null) {
						mRecentsSearch.destroy();
						mRecentsSearch = new RecentsSearch(mRecentsCallback);
						mFtsAnalyticsTracker.setScrolled(false);
						mRecentsSearch.search("", 10);
					}
					break;
				case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.create_shortcut_home_work:
					// Shortcuts are supported only for home and work. Any other type reports the
					// item as not handled.
					MemoItem memo = null;
					if (mMemoType == MemoItem.EMemoType.memoHome) {
						memo = MemoManager.nativeGetHome();
					} else if (mMemoType == MemoItem.EMemoType.memoWork) {
						memo = MemoManager.nativeGetWork();
					} else {
						return false;
					}
					if (memo != null) {
						ShortcutDialog.createShortcut(getContext(), memo.getStrData(), mMemoType, memo.getLongPosition());
					}
					break;
				default:
					return false;
			}
			return true;
		}
	}

	private void goToRouteSelection(MemoItem item, String resultType) {
		// Builds the selection from the memo's position and id, and a tracking title joining the
		// name and address. Example: "Home" and "Main St 1" give "Home, Main St 1". The activity
		// gets drive-to, set-as-start or travel-via according to the launch mode, then the back
		// stack is cleared back to the search screen.
		final String title = item.getStrData();
		String address = item.getStrOrigText();
		MapSelection mapSelection = new MapSelection(item.getLongPosition().toNativeLong(), 5, item.getId());

		StringBuilder trackingTitle = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			trackingTitle.append(title);
		}
		if (!TextUtils.isEmpty(address)) {
			trackingTitle.append(trackingTitle.length() > 0 ? ", " : "").append(address);
		}
		collectTrackingData(trackingTitle.toString(), item.getLongPosition(), resultType, "hint", null, -1);
		FtsTracker.setLastResultNavigatingAndWantsFinalPosition(getContext());

		Activity activity = getActivity();
		PoiDetailFragmentResultCallback callback = (PoiDetailFragmentResultCallback) activity;
		if (callback != null) {
			PoiDetailActions action = PoiDetailActions.ACTION_DRIVE_TO;
			if (mSettingStart) {
				action = PoiDetailActions.ACTION_SET_AS_START;
			} else if (mAddingWaypoint) {
				action = PoiDetailActions.ACTION_TRAVEL_VIA;
			}
			callback.onPoiDetailFragmentResult(action, mapSelection, resultType);
		}

		Fragments.clearBackStack(activity, "full_text_search", true, 1);
	}

	private void goToSelectionMap(MemoItem.EMemoType type) {
		// The map picker reports back to this fragment through onLocationResult, which stores the
		// new home or work.
		Bundle bundle = new Bundle();
		bundle.putParcelable("location_type", type);

		Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay)
				.forClass(SelectLocationFromMapFragmentNew.class)
				.withTag("fragment_select_from_map_tag")
				.addToBackStack(true)
				.setData(bundle)
				.setCallback(this)
				.replace();
	}

	@Override
	public void onHomeCancel(final int adapterPosition) {
		showCancelHomeWorkDialog(
				adapterPosition,
				com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_hide_home,
				com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_dialog_body_home,
				mHideHomeRunnable,
				"home"
		);
	}

	@Override
	public void onWorkCancel(int adapterPosition) {
		showCancelHomeWorkDialog(
				adapterPosition,
				com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_hide_work,
				com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_homework_dialog_body_work,
				mHideWorkRunnable,
				"work"
		);
	}

	private void showCancelHomeWorkDialog(final int adapterPosition, int title, int body, final Runnable hideHomeOrWorkRunnable, final String type) {
		new CustomDialogFragment.Builder(getContext())
				.title(title)
				.body(body)
				.positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_dialog_hide, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The header is hidden before recounting, so the adapter's header count
						// already excludes it when the row removal is announced.
						hideHomeOrWorkRunnable.run();
						mRecentResultsAdapter.recountHeaders();
						mRecentResultsAdapter.notifyItemRemoved(adapterPosition);
						HomeWorkTracker.trackDismissed(getContext(), type);
					}
				})
				.negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.build().showAllowingStateLoss("search_fts_cancel_home_work");
	}

	@Override
	public void onSearchResultClick(SearchResult result, int adapterPosition) {
		onSearchResultClick(result, adapterPosition, false);
	}

	public void onSearchResultClick(final SearchResult result, final int adapterPosition, final boolean searchedByEnter) {
		// Without a full-text searcher (no installed map) or without a result, nothing opens and
		// only the keyboard is hidden.
		if (mFullTextSearch == null || result == null) {
			OfflineHomeActivity.hideKeyboard(getView());
			return;
		}

		final String resultType = result.getTrackingType();
		final String resultIso = result.getIso();
		// Tracking is collected before the navigability check, so it is recorded even when the
		// missing-maps message is shown.
		collectTrackingData(result.getTrackingTitle(), result.getSelection().getPosition(), resultType, "hint",
				resultIso, adapterPosition);

		PositionInfo.nativeHasNavSelAsync(result.getSelection().getPosition(), new ObjectHandler.ResultListener<Boolean>() {
			@Override
			public void onResult(Boolean hasNavSel) {
				if (!hasNavSel) {
					hideKeyboardAndShowMissingMapsSnackBar(getView());
				} else {
					mFtsAnalyticsTracker.searchExit("to poi detail", result.getTrackingTitle());
					mFtsAnalyticsTracker.onResultClicked(adapterPosition, mResultsAdapter.getItemCount(),
							searchedByEnter,
							result, "main");

					// Saved routes skip the detail screen and go straight to route selection with
					// their itinerary.
					if (result instanceof FavoriteResult) {
						FavoriteResult routeResult = (FavoriteResult) result;
						if (routeResult.isRoute()) {
							goToRouteSelection(routeResult);
							return;
						}
					}

					if (BrilabexFeatures.FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE &&
							result instanceof FullTextResult) {
						FullTextResult fullTextResult = (FullTextResult) result;
						if (fullTextResult.isCategory()) {
							goToCategory(result.getTitle(), fullTextResult.getId(), fullTextResult.getCategoryGroupId());
						} else {
							goToSearchResult(result, searchedByEnter);
						}
					} else {
						goToSearchResult(result, searchedByEnter);
					}
				}
			}
		});
	}

	private void goToSearchResult(SearchResult result) {
		goToSearchResult(result, false);
	}

	private void goToSearchResult(SearchResult result, boolean searchedByEnter) {
		// Opens the detail fragment, or the map picker in select-from-map mode. The bundle carries
		// the search text, whether the result came from the search key and the voice-command
		// origin.
		mOriginalInputString = mEdit.getText().toString();

		Bundle bundle = new Bundle();
		bundle.putString("title", result.getTitle());
		bundle.putParcelable("search_result", result);
		bundle.putString("arg_original_search_string", mOriginalInputString);
		bundle.putString("infinario_source", "search");
		bundle.putString("arg_search_string", mEdit.getText().toString());
		bundle.putBoolean("arg_search_by_enter", searchedByEnter);
		bundle.putBoolean("arg_was_started_from_voice_commands", wasStartedFromVoiceCommands);

		if (mSelectFromMapSearch) {
			bundle.putBoolean("select_from_map_search", true);
			bundle.putParcelable("location_type", mLocationType);
		}

		Fragments.FragmentBuilder builder = Fragments.getBuilder(getActivity(),
				com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay);
		builder.forClass(mSelectFromMapSearch ? SelectLocationFromMapFragmentNew.class
				: FTSFragmentFactory.getFTSResultFragment(mSettingStart))
			   .withTag("full_text_search_result")
			   .setData(bundle)
			   .addToBackStack(true)
			   .setCallback(retrieveSelectLocationResultCallback())
			   .replace();
	}

	private void goToRouteSelection(FavoriteResult result) {
		// Clears existing waypoints, cancels the current route and drops any earlier
		// route-selection screen. Then the route selection is replaced on the base layer with the
		// favorite's itinerary.
		Activity activity = getActivity();
		if (activity != null) {
			RouteNavigateData.getInstance(activity).clearRouteWaypoints(activity);
			RouteSummary.nativeCancelRouteAsync();
			Fragments.clearBackStack(activity, "fragment_route_selection_tag", true);

			Bundle bundle = new Bundle();
			bundle.putString("itinerary", result.getItinerary());
			bundle.putString("source", "search");
			Fragments.getBuilder(activity, com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_base)
					.forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
					.withTag("fragment_route_selection_tag")
					.setData(bundle)
					.replace();
		}
	}

	private void goToCategory(String categoryName, ResultId categoryId, int groupId) {
		// Opens the results list filtered by a category id and group id. The id is null when
		// called from the POI panel, which supplies only the type.
		mOriginalInputString = mEdit.getText().toString();

		Bundle bundle = new Bundle();
		bundle.putString("searchString", mEdit.getText().toString());
		bundle.putString("originalSearchString", mOriginalInputString);
		bundle.putParcelable("ftsSearchCategoryId", categoryId);
		bundle.putInt("ftsSearchGroupId", groupId);
		bundle.putString("ftsSearchCategoryName", categoryName);
		if (mSelectFromMapSearch) {
			bundle.putParcelable("location_type", mLocationType);
		}

		Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay)
				 .forClass(FTSFragmentFactory.getFTSResultsFragment(mSelectFromMapSearch, mSettingStart))
				 .withTag("full_text_search_result")
				 .setData(bundle)
				 .setCallback(this)
				 .addToBackStack(true)
				 .replace();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_VOICE_RECOGNITION) {
			int voiceSearchSize = 0;
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (results != null && !results.isEmpty()) {
					String result = results.get(0).toString();
					voiceSearchSize = result.length();
					mEdit.setText(result);
					mEdit.setSelection(result.length());
				}
			}
			mFtsAnalyticsTracker.voiceSearchExit(voiceSearchSize);
		}
	}

	@Override
	public void onRouteDurationReady(RouteDurationListener.RouteDurationResult result) {
		mHomeWorkHelper.updateRouteDuration(result);

		if (mHomeWorkHelper.isHome(result.getDestination())) {
			mRecentResultsAdapter.notifyHomeDurationChanged();
		}
		if (mHomeWorkHelper.isWork(result.getDestination())) {
			mRecentResultsAdapter.notifyWorkDurationChanged();
		}
	}

	@Override
	public boolean onBackPressed() {
		mFtsAnalyticsTracker.searchExit("cancel (back arrow)");

		return false;
	}

	@Override
	public void performHomeAction() {
		mFtsAnalyticsTracker.searchExit("cancel (back arrow)");
		super.performHomeAction();
	}

	private void loadNextRecentsIfNeeded(boolean scrollToBottom) {
		// Requests the next history page only when recents are showing, paging is not complete, no
		// request is in progress and the last row is visible. The loading row is shown, and the
		// list scrolls to it unless the user is still dragging. The request itself is posted 250
		// ms later.
		if (mRecycler.getAdapter() == mRecentResultsAdapter &&
				mRecentsSearch != null && !mRecentsSearch.isCompleted() && !mRecentResultsAdapter.isShowingLoadingProgress() &&
				mRecyclerLayoutManager.findLastVisibleItemPosition() == mRecentResultsAdapter.getItemCount() - 1) {
			mRecentResultsAdapter.setShowLoadingProgress(true);
			if (scrollToBottom && mScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
				mRecycler.stopScroll();
				mRecycler.smoothScrollToPosition(mRecentResultsAdapter.getItemCount() - 1);
			}
			mRecycler.postDelayed(mLoadNextHistoryRunnable, 250);
		}
	}

	private void collectTrackingData(String resultTitle, LongPosition resultPosition, String resultType, final String searchSource,
									String resultISO, int resultIndex) {
		FullTextSearch.collectTrackingDataAsync(getContext(), mEdit.getText().toString(), resultTitle, resultType, searchSource,
				resultISO, resultPosition, resultIndex, new ObjectHandler.ResultListener<SearchTrackingData>() {
			@Override
			public void onResult(SearchTrackingData result) {
				FtsTracker.trackSearchResult(getContext(), result);
			}
		});
	}

	@Override
	public void onFTSResultFragmentResult(String searchString) {
		mPrefilledText = searchString;
	}

	@Override
	public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName) {
		MemoManager.nativeRemoveAllMemoByType(getActivity(), locationType);
		MemoManager.nativeAddPlugin(getActivity(), mapSelection.getPosition(), locationName, locationType);
		MemoItem item = null;
		switch (locationType) {
			case memoHome:
				mHomeWorkHelper.refreshHome();
				item = mHomeWorkHelper.getHome();
				break;
			case memoWork:
				mHomeWorkHelper.refreshWork();
				item = mHomeWorkHelper.getWork();
				break;
		}

		if (item != null) {
			MemoManager.nativeAddRecent(item.getLongPosition(), item.getStrData(), 0, item.getSelType());
		}

		mRecentResultsAdapter.recountHeaders();
		mRecentResultsAdapter.notifyDataSetChanged();
		Fragments.clearBackStack(getActivity(), "full_text_search", true);
	}

	@Override
	public void onLocationResult(MapSelection selection, MemoItem.EMemoType locationType, String name, String method) {
		onLocationResult(selection, locationType, 0, name);
		final ShortcutDialog shortcutDialog = new ShortcutDialog(getContext(), name, locationType, selection.getPosition(), "search entry screen item", method);
		shortcutDialog.show();
	}

	private void animateRecyclerIn() {
		// The animator is created once and restarted on later calls, replaying the fade from 0 and
		// the slide from -250 px over 350 ms.
		if (mRecyclerInAnimator == null) {
			mRecyclerInAnimator = ObjectAnimator.ofPropertyValuesHolder(mRecycler, mAlpha, mSlide);
			mRecyclerInAnimator.setInterpolator(new DecelerateInterpolator());
			mRecyclerInAnimator.setDuration(350);
		}
		mRecyclerInAnimator.start();
	}

	/**
	 * Every popup on this screen is created here with the same style, so the history and home/work
	 * menus look alike.
	 */
	private void showPopupMenu(View anchorView, int menuResID, PopupMenu.OnMenuItemClickListener itemClickListener) {
		PopupMenu popup = new SPopupMenu(getContext(), anchorView, Gravity.NO_GRAVITY, 0,
				com.direction.offlinenavigation.offlinegps.offline.maps.R.style.h5);
		popup.inflate(menuResID);
		popup.setOnMenuItemClickListener(itemClickListener);
		popup.show();
	}
}
