/*
 * Runs the first-run screen that is shown while the initial map data downloads. A pager of
 * product-feature cards moves one page each time the tile view finishes an animated sequence, and
 * a progress button tracks download progress until it becomes a continue button. onViewCreated
 * registers the fragment with the activity's download helper and back-press dispatcher, and
 * onDestroyView unregisters it from both. Clicking continue calls goToMap, which shows the map
 * fragment, marks first run as done and saves the detected voice and language in the background.
 * While the screen is up, the orientation is forced to portrait and restored afterwards.
 */
package com.brilabex.aura.frw;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.AnalyticsInterface;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.InfinarioLoggerInterface;
import com.brilabex.aura.analytics.BrilabexAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.analytics.providers.LicenceStateInfinarioProvider;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.data.VoiceEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.ManagedViewPager;
import com.brilabex.aura.views.helper.WndManager;

import java.util.Map;

public class FrwFragment extends AbstractScreenFragment implements FrwDownloadHelper.FrwDownloadListener, BackPressedListener {

	private TilesView mTilesView;
	private FrwDownloadHelper mDownloadHelper;
	private ManagedViewPager mViewPager;
	private SProgressButton mButtonNext;

	/**
	 * Only the tile view's onReady callback sets this to true, and handleReady does nothing until
	 * it is set.
	 */
	private boolean mTilesReady = false;
	/**
	 * Holds the orientation the activity requested before this screen forced portrait, so
	 * onDestroyView can restore it.
	 */
	private int mPreviousOrientation;
	/**
	 * Keeps repeated onResume calls from overwriting the saved orientation with the portrait value
	 * this fragment set itself, and is reset in onDestroyView.
	 */
	private boolean mOrientationSaved = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_frw, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final OfflineHomeActivity naviNativeActivity = (OfflineHomeActivity) getActivity();
		naviNativeActivity.registerBackPressedListener(this);
		mDownloadHelper = naviNativeActivity.getFrwDownloadHelper();
		mDownloadHelper.registerFrwDownloadListener(this);

		// The arguments must not be null; if the key is missing, Bundle.getBoolean returns false
		// and the non-USA drawables are used.
		boolean isRegionUsa = getArguments().getBoolean("is_region_usa");

		mViewPager = (ManagedViewPager) view.findViewById(R.id.viewPager);
		mViewPager.setAdapter(new ProductFeaturesAdapter(naviNativeActivity, createProductFeatures(isRegionUsa)));
		// Swiping is off, so only handleNext moves pages and the cards stay in step with the tile
		// sequences.
		mViewPager.setPagingEnabled(false);

		mButtonNext = (SProgressButton) view.findViewById(R.id.nextButton);
		// Progress mode must be on before any setProgress call, otherwise the progress rectangle
		// is never moved.
		mButtonNext.setInProgressMode(true);
		mButtonNext.setProgress(0f);

		mTilesView = (TilesView) view.findViewById(R.id.tilesView);
		mTilesView.setSpeed(.6f);
		mTilesView.setSequence(createSequences());
		mTilesView.setIsRegionUsa(isRegionUsa);
		mTilesView.setOnReadyListener(new TilesView.OnReadyListener() {
			@Override
			public void onReady() {
				mTilesReady = true;
				handleReady(naviNativeActivity);
			}

			@Override
			public void onSequenceFinished(boolean isTotalFinish) {
				// Each finished sequence tries to start the next one and to advance the pager by
				// one page.
				handleNext();
			}
		});

		// The download may already be complete when the view is created, so the button is brought
		// up to date at once instead of waiting for the next callback.
		if (mDownloadHelper.isDownloadFinished()) {
			setDone();
		} else {
			onFrwDownloadProgressUpdate(mDownloadHelper.getDownloadProgress());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Activity activity = getActivity();
		// Only the first resume after view creation records the orientation, because later resumes
		// would read back the portrait value set below.
		if (!mOrientationSaved) {
			mPreviousOrientation = activity.getRequestedOrientation();
			mOrientationSaved = true;
		}
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void handleReady(final Activity activity) {
		if (mTilesReady) {
			InfinarioAnalyticsLogger.getInstance(activity).track("FRW Downloading screen", new AppStateInfinarioProvider(activity){
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);

					attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(mDownloadHelper.getTotalSize()));
					attributes.put("country ids", mDownloadHelper.getInstallIds());
					// The button's current progress, clamped to 0..100.
					attributes.put("percent complete", mButtonNext.getProgress());
				}
			});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				final int width = mTilesView.getWidth();
				final int height = mTilesView.getHeight();
				final int xPos = (int) (width / 2.0F);
				final int yPos = (int) (height / 2.0F);
				// Half the diagonal, so a circle centred in the view covers every corner; for
				// 1080x1920 this is hypot(540, 960), about 1101.
				final int r = (int) Math.hypot(width / 2.0F, height / 2.0F);
				mTilesView.setVisibility(View.VISIBLE);

				final PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				// In power save mode the reveal animation and the sequences are skipped, and the
				// vehicle jumps straight to its final position.
				if (powerManager.isPowerSaveMode()) {
					goToEnd();
				} else {
					mTilesView.next();
					final Animator rippleAnimator = ViewAnimationUtils.createCircularReveal(mTilesView, xPos, yPos, 0, r);
					rippleAnimator.start();
				}
			} else {
				mTilesView.setVisibility(View.VISIBLE);
				mTilesView.next();
			}
		}
	}

	private void handleNext() {
		// Short-circuit order matters: next() is only called while the end is not reached, and the
		// page advances only when next() returns true.
		if (!mTilesView.isEndReached() && mTilesView.next()) {
			setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
	}

	// Jumps straight to the end position of the last sequence
	private void goToEnd() {
		// These values repeat the last Translate target (9317, 1175) and the final Rotate(48) of
		// the seventh sequence in createSequences, so change both together.
		mTilesView.skip(9317, 1175, 48F);
	}

	private void goToMap() {
		final FragmentActivity activity = getActivity();
		final FragmentManager fragmentManager = getFragmentManager();
		// Clears the first-run flag and asks native code to check the licence and flush settings
		// before the map appears.
		SettingsManager.nativeSetFirstRunAsync(false);
		SettingsManager.nativeCheckLicenceAsync();
		SettingsManager.nativeFlushSettingsAsync();
		WndManager.nativeCanShowToastAsync(true);

		if (activity != null) {
			// Skips the replace when a map fragment with this tag already exists, so a second one
			// is never stacked.
			if (Fragments.findFragmentByTag(activity, "fragment_walk_map") == null) {
				Fragments.getBuilder(activity, R.id.layer_base).withTag("fragment_walk_map").forClass(MapFragment.class).replace();
			}

			Bundle eventData = new Bundle();
			eventData.putString("screenName", "FRW - Done (exit to map)");
			BrilabexAnalyticsLogger.logEvent(activity, AnalyticsInterface.EventType.FRW, eventData);

			InfinarioLoggerInterface infinario = InfinarioAnalyticsLogger.getInstance(activity);
			infinario.track("FRW Map view", new AppStateInfinarioProvider(activity));
			infinario.updateMapVersion(getContext());

			// Without a fragment manager (for example after detaching), this screen is not removed
			// and the finish broadcast and voice setup do not run.
			if (fragmentManager != null) {
				fragmentManager.beginTransaction().remove(this).commit();

				GuiUtils.unlockDrawer(activity);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.brilabex.aura.ACTION_FRW_FINISHED"));
				// Voice autodetection and the native lookups run off the UI thread; the activity
				// is passed as the task parameter and used as the Context for SharedPreferences.
				AsyncTaskHelper.execute(new AsyncTask<FragmentActivity, Void, Void>() {
					@Override
					protected Void doInBackground(FragmentActivity... params) {
						Context context = params[0];
						SettingsManager.nativeAutodetectVoice();

						VoiceEntry voiceEntry = SettingsManager.nativeGetSelectedVoice();
						// Null results are not saved, so any earlier preference stays in place.
						if (voiceEntry != null) {
							SettingsManager.saveSelectedVoiceToSharedPreferences(context, voiceEntry);
						}

						String selectedLanguage = SettingsManager.nativeGetSelectedLanguage();
						if (selectedLanguage != null) {
							SettingsManager.saveSelectedLanguageToSharedPreferences(context, selectedLanguage);
						}
						return null;
					}
				}, activity);
			}
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		OfflineHomeActivity naviNativeActivity = (OfflineHomeActivity) getActivity();
		naviNativeActivity.unregisterBackPressedListener(this);
		// The activity returns to the orientation it had before this screen, and the flag is
		// cleared so a new view records a fresh value.
		naviNativeActivity.setRequestedOrientation(mPreviousOrientation);
		mOrientationSaved = false;
		mDownloadHelper.unregisterFrwDownloadListener(this);
	}

	@Override
	public boolean onBackPressed() {
		// Always consumes back: while downloading it does nothing, and once finished it offers the
		// exit dialog instead of leaving the first-run screen.
		if (mButtonNext.isFinished()) {
			GuiUtils.showExitDialog(getActivity());
		}
		return true;
	}

	private void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
	}

	private void updateButtonLabelAndBottomPart() {
		// Runs on every progress update, so the label and click action switch together as soon as
		// progress reaches 99.
		if (mButtonNext.isFinished()) {
			mButtonNext.setText(ResourceManager.getCoreString(getResources(), R.string.anui_frw_btn_continue));
			mButtonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToMap();
				}
			});
		} else {
			mButtonNext.setText(ResourceManager.getCoreString(getResources(), R.string.anui_frw_downloading));
			// Removing the listener means taps during the download have no effect.
			mButtonNext.setOnClickListener(null);
		}
	}

	/**
	 * Seven cards in pager order; for two of them the region picks a different drawable.
	 */
	private ProductFeature[] createProductFeatures(boolean isRegionUsa) {
		return new ProductFeature[]{
				new ProductFeature(R.drawable.tq, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_driveoffline_title)),
				new ProductFeature(R.drawable.tp, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_avoidtraffic_title)),
				new ProductFeature(R.drawable.tw, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_speedcamwarnings_title)),
				new ProductFeature(R.drawable.ts, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_laneassist_title)),
				new ProductFeature(isRegionUsa ? R.drawable.ty : R.drawable.tx, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_speedlimit_title)),
				new ProductFeature(isRegionUsa ? R.drawable.tv : R.drawable.tu, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_poisonroute_title)),
				new ProductFeature(R.drawable.tr, ResourceManager.getCoreString(getResources(), R.string.anui_frw_feature_easyparking_title)),
		};
	}

	/**
	 * Builds seven linked path segments and returns the first. Each segment starts at the last
	 * Translate target of the one before it, with rotation 48, which is the heading the previous
	 * one ends on. For example, the first ends at (2020, 4777) after Rotate(48.F), which is
	 * exactly where the second begins.
	 */
	private Sequence createSequences() {
		final Sequence offSet1 = new Sequence.Builder(1677, 5456, -48.F)
				.step(new Translate(1180, 5203))
				.step(new Rotate(48.F))
				.step(new Translate(2020, 4777))
				.build();
		final Sequence offSet2 = new Sequence.Builder(2020, 4777, 48.F)
				.step(new Translate(2452, 4556))
				.step(new Rotate(-48.F))
				.step(new Translate(2099, 4372))
				.step(new Rotate(48.F))
				.step(new Translate(2497, 4172))
				.step(new Rotate(132.F))
				.step(new Translate(2863, 4349))
				.step(new Rotate(48.F))
				.build();
		final Sequence offSet3 = new Sequence.Builder(2863, 4349, 48.F)
				.step(new Translate(3626, 3971))
				.build();
		final Sequence offSet4 = new Sequence.Builder(3626, 3971, 48.F)
				.step(new Translate(4492, 3541))
				.step(new Rotate(10.F))
				.step(new Translate(4549, 3460, .5f))
				.step(new Rotate(48.F))
				.build();
		final Sequence offSet5 = new Sequence.Builder(4549, 3460, 48.F)
				.step(new Translate(6477, 2499, 2.F))
				.build();
		final Sequence offSet6 = new Sequence.Builder(6477, 2499, 48.F)
				.step(new Translate(8350, 1558, 1.5F))
				.build();
		final Sequence offSet7 = new Sequence.Builder(8350, 1558, 48.F)
				.step(new Translate(9215, 1129))
				.step(new Rotate(132.F))
				.step(new Translate(9317, 1175, .15F))
				.step(new Rotate(48.F))
				.build();
		// Links are set in both directions so the chain can be walked forwards and backwards.
		offSet1.setNext(offSet2);
		offSet2.setPrev(offSet1);
		offSet2.setNext(offSet3);
		offSet3.setPrev(offSet2);
		offSet3.setNext(offSet4);
		offSet4.setPrev(offSet3);
		offSet4.setNext(offSet5);
		offSet5.setPrev(offSet4);
		offSet5.setNext(offSet6);
		offSet6.setPrev(offSet5);
		offSet6.setNext(offSet7);
		offSet7.setPrev(offSet6);

		return offSet1;
	}

	@Override
	public void onFrwDownloadProgressUpdate(int progress) {
		setProgress(progress);
	}

	@Override
	public void onFrwDownloadFinish() {
		setDone();
	}

	private void setDone() {
		// Guards against a finish callback that arrives before onViewCreated has found the button.
		if (mButtonNext != null) {
			// Setting progress to 100 makes isFinished true, which is what turns the button into
			// continue below.
			mButtonNext.setProgress(100F);
			UiUtils.bounceAnimation(mButtonNext);
			updateButtonLabelAndBottomPart();

			Context context = mButtonNext.getContext();
			InfinarioAnalyticsLogger
					.getInstance(context)
					.track("Licence state", new LicenceStateInfinarioProvider(context));
		}
	}

	private void setProgress(int percent) {
		mButtonNext.setProgress(percent);
		updateButtonLabelAndBottomPart();
	}

	static class ProductFeature {
		final int mIconRes;
		final String mTitle;

		public ProductFeature(int iconRes, String title) {
			mIconRes = iconRes;
			mTitle = title;
		}
	}

	static class ProductFeaturesAdapter extends PagerAdapter {

		private final LayoutInflater mInflater;
		private final ProductFeature[] mFeatures;

		public ProductFeaturesAdapter(Context context, final ProductFeature[] features) {
			mInflater = LayoutInflater.from(context);
			mFeatures = features;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh view is inflated for each page, added to the container and returned as its
			// own key.
			View rootView = mInflater.inflate(R.layout.item_pager_product_feature, container, false);
			ProductFeature productFeature = mFeatures[position];

			ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
			imageView.setImageResource(productFeature.mIconRes);

			TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTextView);
			titleTextView.setText(productFeature.mTitle);

			container.addView(rootView);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mFeatures.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}
	}

}
