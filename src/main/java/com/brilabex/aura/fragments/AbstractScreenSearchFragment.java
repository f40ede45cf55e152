/*
 * Base class for map screens whose toolbar has a search field, a drawer toggle and a bookmark
 * action, along with a quick-menu bottom sheet, an optional zoom-control stub and a compass view.
 * onViewCreated sets these up: it reads the zoom flag from default preferences, finds the quick
 * menu, measures the reveal radius, builds the toolbar, and registers preference and color-scheme
 * listeners, which onDestroyView unregisters. A tap on the search field asks, one call after the
 * other and both asynchronously, how many maps are installed and whether full-text search is
 * available, then opens one of four search fragments in the overlay layer. Subclasses supply the
 * quick-menu setup, the tooltip flag and the builder parameters used to re-create the screen when
 * the color scheme changes.
 */
package com.brilabex.aura.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.actionbar.DrawerIF;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.favorites.FavoriteFeatureDiscovery;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.ColorSchemeChangeListener;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.search.fragment.NoMapSearchFragment;
import com.brilabex.aura.search.fragment.SearchFragment;
import com.brilabex.aura.search.fragment.SearchOnRouteFragment;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.QuickMenuView;
import com.brilabex.aura.views.UpdateAwareDrawerArrow;
import com.brilabex.aura.views.animation.RevealTransition;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.CompassConfigChangeHelper;

import java.util.Map;

public abstract class AbstractScreenSearchFragment extends AbstractScreenFragment implements SharedPreferences.OnSharedPreferenceChangeListener, ColorSchemeChangeListener.ColorSchemeBroadcastReceiver {

    protected QuickMenuView mQuickMenuView;
    protected ViewStub mZoomControlsViewStub;
    protected View mCompassView;
    /**
     * Shared waypoint data; goToSearch uses it to add a waypoint when none exists.
     */
    private RouteNavigateData mRouteNavigateData;
    private FavoriteFeatureDiscovery mFavoriteFeatureDiscovery;
    /**
     * Toolbar navigation icon; after full-text search closes, its progress is animated from 1 back
     * to 0.
     */
    private UpdateAwareDrawerArrow mHamburgerArrowDrawableIcon;
    private SharedPreferences mSharedPreferences;
    private CompassConfigChangeHelper mCompassConfigChangeHelper;
    /**
     * Preference key resolved once in onViewCreated; it must be set before
     * inflateZoomControlsViewStub or onSharedPreferenceChanged reads it.
     */
    private String mZoomControlsSettingsKey;
    /**
     * Larger side of the display in pixels, used as the end radius of the full-text search reveal;
     * recomputed on configuration change.
     */
    private int mBigRadius;

    /**
     * Last ACTION_DOWN position in the search container's own coordinates, used as the reveal
     * centre.
     */
    private int mSearchXCoordinate, mSearchYCoordinate;
    protected View.OnClickListener mCloseQuickMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeQuickMenu();
        }
    };
    private ColorSchemeChangeListener.ColorSchemeBroadcastDelegate mColorSchemeDelegate;
    /**
     * Set by onColorSchemeChanged and not cleared in this class, so after the first scheme change
     * every onResume re-creates the screen.
     */
    private boolean mShouldChangeColorScheme = false;
    private View mSearchContainer;
    /**
     * Re-enables the search field 500 ms after a tap, so quick repeated taps cannot open several
     * search screens.
     */
    private final Runnable mSearchContainerRunnable = new Runnable() {
        @Override
        public void run() {
            mSearchContainer.setEnabled(true);
        }
    };
    /**
     * Tracks whether the ViewStub has been inflated, because a ViewStub can only be inflated once;
     * a second inflate() throws once the stub has left its parent.
     */
    private boolean mStubInflated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFavoriteFeatureDiscovery = new FavoriteFeatureDiscovery(getActivity());
        mRouteNavigateData = RouteNavigateData.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();

        mZoomControlsViewStub = (ViewStub) view.findViewById(R.id.zoomControlsViewStub);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Registration is paired with the unregister call in onDestroyView.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        mZoomControlsSettingsKey = context.getString(R.string.settings_map_zoom_controls);
        // Inflates the zoom controls only if the preference is already on; otherwise
        // onSharedPreferenceChanged inflates them later.
        inflateZoomControlsViewStub();

        findQuickMenu(view);
        setDisplayMetrics();
        initToolBar(view);

        mCompassView = view.findViewById(R.id.controlCompass);
        mCompassConfigChangeHelper = new CompassConfigChangeHelper(mCompassView);

        // Delegate receives color-scheme broadcasts until it is unregistered in onDestroyView.
        mColorSchemeDelegate = new ColorSchemeChangeListener.ColorSchemeBroadcastDelegate().register(context, this);
    }

    protected abstract void setUpQuickMenu(View view);

    protected void initToolBar(View parentView) {
        mToolbar = (SToolbar) parentView.findViewById(com.brilabex.traffic.R.id.toolbar);
        mToolbar.setTitle(R.string.anui_actionBar_search);

        mToolbar.inflateMenu(R.menu.base_dialogwindowtitle_appcompat);

        Context context = parentView.getContext();
        TypedValue typedValue = new TypedValue();
        // The theme attribute resolves to a color resource id, and that color tints both the
        // drawer arrow and the bookmark icon.
        context.getTheme().resolveAttribute(R.attr.gv, typedValue, true);
        final int iconColor = UiUtils.getColor(context, typedValue.resourceId);

        mHamburgerArrowDrawableIcon = new UpdateAwareDrawerArrow(context);
        mHamburgerArrowDrawableIcon.setColor(iconColor);
        // Progress 0 is the value the close animation in goToFTSSearch returns to.
        mHamburgerArrowDrawableIcon.setProgress(0);
        mToolbar.setUpdateAwareNavigationIcon(mHamburgerArrowDrawableIcon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationDrawer.toggleDrawer((DrawerIF) getActivity());
            }
        });

        // Any menu click first closes the quick menu, then goes through onOptionsItemSelected.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                closeQuickMenu();
                return onOptionsItemSelected(item);
            }
        });
        MenuItem bookmarkMenu = mToolbar.getMenu().findItem(R.id.notification_template_big_media);
        tintMenuIcon(bookmarkMenu, iconColor);
        mSearchContainer = mToolbar.findViewById(R.id.searchContainer);
        mSearchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once and re-enabled by mSearchContainerRunnable after 500 ms,
                // whether or not the async lookups have answered by then.
                mSearchContainer.setEnabled(false);
                closeQuickMenu();
                // Decision after both lookups: if full-text search is available, open it with the
                // map count; else if the count is 0 or less, open the no-map screen; else, with a
                // valid route, search on route, otherwise plain search. Example: count 3, no
                // full-text search, no route, so goToSearch.
                ComponentManager.nativeGetInstalledMapCountAsync(new ObjectHandler.ResultListener<Integer>() {
                    @Override
                    public void onResult(final Integer countryCount) {
                        BrilabexHelper.isFTSAvailableAsync(new ObjectHandler.ResultListener<Boolean>() {
                            @Override
                            public void onResult(Boolean isFTSAvailable) {
                                if (isFTSAvailable) {
                                    goToFTSSearch(countryCount);
                                } else if (countryCount <= 0) {
                                    goToNoMapAvailable();
                                } else {
                                    if (RouteManager.nativeExistValidRoute()) {
                                        // No map selection is passed from the search field.
                                        goToSearchOnRoute(getActivity(), null);
                                    } else {
                                        goToSearch();
                                    }
                                }
                            }
                        });
                    }
                });
                mSearchContainer.postDelayed(mSearchContainerRunnable, 500);
            }
        });
        mSearchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only records the touch-down point; returning false lets the click listener still
                // fire.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchXCoordinate = (int) motionEvent.getX();
                    mSearchYCoordinate = (int) motionEvent.getY();
                }

                return false;
            }
        });
    }

    public void tintMenuIcon(MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        // Wrapping lets DrawableCompat tint the icon on every API level.
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, color);
        item.setIcon(wrapDrawable);
    }

    protected void initGreyLayer(View view) {
        View greyLayer = view.findViewById(R.id.greyLayer);
        if (greyLayer != null) {
            greyLayer.setOnClickListener(mCloseQuickMenuClickListener);
            // setOnClickListener makes a view clickable, so clickability is switched off again
            // afterwards; the layer stays non-clickable until it is enabled elsewhere.
            greyLayer.setClickable(false);
        }
    }

    protected abstract void fillFragmentBuilderParams(Fragments.FragmentBuilder builder);

    protected void findQuickMenu(View view) {
        mQuickMenuView = (QuickMenuView) view.findViewById(R.id.quickMenuBottomSheet);
    }

    protected void closeQuickMenu() {
        // Requires findQuickMenu to have run, or mQuickMenuView is null.
        mQuickMenuView.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mToolbar != null) {
            ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
            if (lp != null) {
                final Resources resources = getResources();
                // Toolbar height is reapplied from resources for the new configuration.
                int height = resources.getDimensionPixelSize(R.dimen.g5);
                mToolbar.setMinimumHeight(height);
                lp.height = height;
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the width comes from a dimension that may be absent for this
                    // configuration; if so, the toolbar falls back to full width.
                    try {
                        lp.width = resources.getDimensionPixelSize(R.dimen.mn);
                    } catch (Resources.NotFoundException exception) {
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                STextView text = (STextView) mToolbar.findViewById(R.id.textField);
                // Text size is set in pixels, because getDimension already returns pixels.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.js));
            }
        }
        mCompassConfigChangeHelper.onConfigurationChanged();
        // Rotation can change the display metrics, so the reveal radius is measured again.
        setDisplayMetrics();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the zoom-controls key matters; other preference changes are ignored.
        if (mZoomControlsSettingsKey.equals(key)) {
            // First switch-on after view creation inflates the stub; the visibility that follows
            // then matches the current value. Example: off at start, turned on, so inflate, then
            // VISIBLE.
            if (!mStubInflated && mZoomControlsViewStub != null) {
                mStubInflated = true;
                mZoomControlsViewStub.inflate();
            }
            setZoomControlsViewStubVisibility();
        }
    }

    private void inflateZoomControlsViewStub() {
        // Defaults to false, so with no saved value the stub stays uninflated.
        boolean zoomControlsOn = mSharedPreferences.getBoolean(mZoomControlsSettingsKey, false);
        if (zoomControlsOn) {
            mStubInflated = true;
            mZoomControlsViewStub.inflate();
        }
    }

    private void setZoomControlsViewStubVisibility() {
        // After inflation, ViewStub.setVisibility applies to the inflated view.
        if (mZoomControlsViewStub != null) {
            boolean zoomControlsOn = mSharedPreferences.getBoolean(mZoomControlsSettingsKey, false);
            mZoomControlsViewStub.setVisibility(zoomControlsOn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;
        int id = item.getItemId();

        // The bookmark item opens favorites; every other id goes to the superclass.
        if (id == R.id.notification_template_big_media) {
            goToFavorites();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    //region Fragment navigation

    @Override
    public void onResume() {
        super.onResume();

        // Applies a pending color-scheme change when the fragment becomes visible again.
        if (mShouldChangeColorScheme) {
            onColorSchemeChanged();
        }
    }

    private void goToNoMapAvailable() {
        // Added on top of the overlay layer rather than replacing it, with a back-stack entry.
        Fragments.getBuilder(getActivity(), R.id.layer_overlay).forClass(NoMapSearchFragment.class)
                .withTag("no_map_search_fragment")
                .addToBackStack(true)
                .add();
    }

    protected abstract boolean canShowTooltip();

    private void goToFTSSearch(int countryCount) {
        RevealTransition transition = null;
        // The reveal runs only on Lollipop and newer; on older versions the transition stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition = new RevealTransition(new Point(mSearchXCoordinate, mSearchYCoordinate), 10, mBigRadius, 300);
        }
        Bundle bundle = new Bundle();
        // Full-text search is told whether any map is installed: true only for a count of 1 or
        // more.
        bundle.putBoolean("HAS_INSTALLED_MAP", countryCount > 0);
        bundle.putString("INFINARIO_SOURCE", "search field");
        Fragments.getBuilder(getActivity(), R.id.layer_overlay).forClass(FullTextSearchFragment.class)
                .withTag("full_text_search")
                .addToBackStack(true)
                .setTransition(transition)
                .setData(bundle)
                .setCallback(new BaseFragmentResultCallback() {
                    @Override
                    public void onFragmentFinished(boolean isOk) {
                        // When full-text search finishes, the subclass restores its state, then
                        // the drawer icon is animated from 1 to 0 over 350 ms.
                        restoreState();

                        ValueAnimator hamburgerValueAnimator = ValueAnimator.ofFloat(1f, 0.0f);
                        hamburgerValueAnimator.setDuration(350);
                        hamburgerValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mHamburgerArrowDrawableIcon.setProgress((float) animation.getAnimatedValue());
                            }
                        });
                        hamburgerValueAnimator.start();
                    }
                })
                .replace();
    }

    /**
     * No-op hook for subclasses, called when full-text search finishes.
     */
    protected void restoreState() {
    }

    /**
     * Static so that callers without this fragment can open search-on-route for any activity; the
     * tooltip flag is always false and mapSel may be null.
     */
    public static void goToSearchOnRoute(Activity activity, MapSelection mapSel) {
        GuiUtils.showNavigationBar(activity);
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("can_show_tooltip", false);
        bundle.putParcelable("map_selection", mapSel);
        Fragments.getBuilder(activity, R.id.layer_overlay).forClass(SearchOnRouteFragment.class)
                .withTag("fragment_search_on_route_tag")
                .addToBackStack(true)
                .setData(bundle)
                .replace();
    }

    private void goToSearch() {
        // if there's no waypoint show search field and insert new waypoint
        if (mRouteNavigateData.getWaypointsCount() <= 0) {
            // Search fills a waypoint, so one is created when the count is zero or less.
            mRouteNavigateData.insertNewWaypoint();
        }

        final FragmentActivity activity = getActivity();
        Bundle bundle = new Bundle(1);
        // Whether the tooltip shows is decided by the subclass.
        bundle.putBoolean("can_show_tooltip", canShowTooltip());

        InfinarioAnalyticsLogger.getInstance(getContext()).track("Search screen", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("source", "search field");
            }
        });
        Fragments.getBuilder(getActivity(), R.id.layer_overlay).forClass(SearchFragment.class)
                .withTag("fragment_search_tag")
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(new BaseFragmentResultCallback() {
                    @Override
                    public void onFragmentFinished(boolean isOk) {
                        // Only a successful search replaces the base layer with the
                        // route-selection class chosen at that moment, using the activity captured
                        // when goToSearch ran.
                        if (isOk) {
                            Bundle bundle = new Bundle();
                            bundle.putString("source", "search");
                            Fragments.getBuilder(activity, R.id.layer_base).forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
                                    .setData(bundle)
                                    .withTag("fragment_route_selection_tag")
                                    .replace();
                        }
                    }
                })
                .replace();
    }

    private void setDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: for a 1080 × 1920 display the radius is 1920.
        mBigRadius = Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    private void goToFavorites() {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Search screen", new SimpleRouteInfoInfinarioProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                // The superclass fills the route-info attributes first, then the source is added.
                super.fillAttributes(attributes);
                attributes.put("source", "bookmark icon");
            }
        });
        mFavoriteFeatureDiscovery.goToFavorites();
    }
    //endregion

    //region Lifecycle

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in onViewCreated, so no callbacks reach a destroyed view.
        mColorSchemeDelegate.unregister();
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }
    //endregion

    @Override
    public void onColorSchemeChanged() {
        // The flag is set even when detached, so onResume can still apply the change; when
        // attached, a new instance of the same runtime class replaces the base layer, with
        // parameters from the subclass.
        mShouldChangeColorScheme = true;
        if (getActivity() != null) {
            Fragments.FragmentBuilder builder = Fragments.getBuilder(getActivity(), R.id.layer_base);

            builder.forClass(getClass());
            fillFragmentBuilderParams(builder);

            builder.replace();
        }
    }
}
