/*
 * Browse-mode map screen that sets up the quick menu, a center-location button gated on location
 * permission, and listeners for native driving-start and traffic events. onViewCreated shows any
 * bubble passed in the arguments, switches the native map to navi type 1, a 2D view and the browse
 * profile, then registers both event listeners, which onDestroyView unregisters. The quick-menu
 * items are built off the main thread by a loader started in onActivityCreated and handed to
 * mQuickMenuView when it finishes. The permission flag is refreshed in onResume and read by the
 * center button's click handler. When driving starts, this screen replaces itself with the
 * no-route drive screen unless its arguments turn that off.
 */
package com.brilabex.aura.map.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.BaseInfinarioProvider;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.TransitionManagerCompat;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.DrivingStartedListener;
import com.brilabex.aura.helper.interfaces.TrafficAddedListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.BubbleInfo;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.CancelRouteQuickMenuItemWalkNoRoute;
import com.brilabex.aura.quickmenu.items.DashCameraQuickMenuItem;
import com.brilabex.aura.quickmenu.items.DriveNoRouteQuickMenuItem;
import com.brilabex.aura.quickmenu.items.HudQuickMenuItem;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.quickmenu.items.RouteInfoQuickMenuItemWalkNoRoute;
import com.brilabex.aura.quickmenu.items.SoundsQuickMenuItem;
import com.brilabex.aura.quickmenu.items.augmentedreality.AugmentedRealityNoRouteQuickMenuItem;
import com.brilabex.aura.route.data.TrafficOverview;
import com.brilabex.aura.trafficnotifications.TrafficTeasingDialog;
import com.brilabex.aura.utils.GuiUtils;
import com.brilabex.aura.views.InaccurateGpsView;
import com.brilabex.aura.views.IncidentsView;
import com.brilabex.aura.views.LockActionFloatingButton;
import com.brilabex.aura.views.helper.BasePresentationViewContentLayout;
import com.brilabex.aura.views.helper.LockActionInterface;
import com.brilabex.aura.views.viewgroup.BubbleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapFragment extends AbstractScreenSearchFragment implements LoaderManager.LoaderCallbacks<List<QuickMenuItem>>, DrivingStartedListener, TrafficAddedListener, BasePresentationViewContentLayout.ButtonClickCallback {

    /**
     * Counts calls to canShowTooltip, so only the first call in this fragment's life returns true.
     */
    private int mSessionSearchCount = 0;
    private BubbleLayout mBubbleLayout;
    private LockActionFloatingButton mCenterLocationButton;
    private InaccurateGpsView mInaccurateGpsView;
    private FloatingActionButton mQuickMenuButton;
    private IncidentsView mIncidentsView;
    /**
     * Set once the incidents view has been created, so later traffic events never build a second
     * one.
     */
    private boolean mIncidentsShown = false;
    /**
     * Refreshed in onResume and set to true on a grant; the center button's click reads it to
     * decide between asking for permission and acting.
     */
    private boolean mHasLocationPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GuiUtils.showNavigationBar(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root of fragment_map must be a BubbleLayout, or this cast throws ClassCastException.
        mBubbleLayout = (BubbleLayout) view;

        Bundle arguments = getArguments();
        if (arguments != null) {
            // An optional bubble from the caller is opened, and the map is moved to its
            // selection's position.
            BubbleInfo bubbleInfo = arguments.getParcelable("selected_bubble_info");
            if (bubbleInfo != null) {
                mBubbleLayout.onShowBubble(bubbleInfo);
                MapControlsManager.nativeSetWantedPositionAsync(bubbleInfo.getSelection().getPosition());
            }
        }

        mInaccurateGpsView = (InaccurateGpsView) view.findViewById(R.id.inaccurateGps);

        // Must run after mInaccurateGpsView is assigned, because the center button's state
        // listener uses it.
        setUpQuickMenu(view);

        MapControlsManager.nativeSetNaviTypeAsync(1);
        MapControlsManager.nativeSetMapView2DAsync();
        MapControlsManager.nativeSetMapProfile(MapControlsManager.EProfileType.EProfileBrowse);
        // Registered here and removed in onDestroyView, so the callbacks stop when the view goes.
        MapEventsReceiver.registerDrivingStartedListener(this);
        MapEventsReceiver.registerTrafficAddedListener(this);

        // With the speedup feature, enabling the native map view waits for the first layout pass;
        // the listener removes itself, so it runs once. Otherwise the view distance is raised to
        // at least 700: a distance of 500 becomes 700, and 900 is left as it is.
        if (BrilabexFeatures.FEATURE_SPEEDUP) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AbstractFragment.removeOnGlobalLayoutListener(view, this);
                    PositionInfo.nativeEnableMapViewAsync();
                }
            });
        } else {
            final float currentDistance = MapControlsManager.nativeGetViewDistance();

            if (currentDistance < 700) {
                MapControlsManager.nativeSetZoomDistanceAsync(700);
            }
        }
    }

    @Override
    protected void setUpQuickMenu(final View view) {
        // Arguments are read here without a null check, so this screen needs arguments; a missing
        // lock state counts as 0.
        int lockState = getArguments().getInt("lock_state", 0);
        mCenterLocationButton = (LockActionFloatingButton) view.findViewById(R.id.centerButton);
        mCenterLocationButton.setState(lockState, true);
        mCenterLocationButton.setOnStateChangeListener(new LockActionInterface.OnStateChangedListener() {
            @Override
            public void onStateChangedListener(int state) {
                TransitionManagerCompat.beginDelayedTransition((ViewGroup) view);
                // States 1 and 2 play the inaccurate-GPS response animation, but only state 2
                // hides the compass. For example, state 1 animates and keeps the compass, and
                // state 0 keeps the compass without animating.
                if (state == 1 || state == 2) {
                    mInaccurateGpsView.runResponseAnimation();
                }
                UiUtils.makeViewVisible(mCompassView, (state != 2));
            }
        });
        mCenterLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the click only asks for it; onLocationPermissionResultGranted
                // then performs the button's click.
                if (!mHasLocationPermission) {
                    requestLocationPermission();
                } else {
                    mCenterLocationButton.onClick();
                }
            }
        });

        mQuickMenuButton = (FloatingActionButton) view.findViewById(R.id.quickMenuButton);
        // The listener is bound to mQuickMenuView, which the loader fills later in onLoadFinished.
        mQuickMenuButton.setOnClickListener(new QuickMenuClickListener(mQuickMenuView, getContext(), 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a permission granted or revoked while paused is seen before
        // the next click.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        mHasLocationPermission = BrilabexHelper.hasLocationPermission(getContext());
    }

    private void requestLocationPermission() {
        requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION" }, 70);
    }

    @Override
    protected void fillFragmentBuilderParams(Fragments.FragmentBuilder builder) {
        builder.withTag("fragment_walk_map");
    }

    @Override
    public void onLocationPermissionResultGranted(int requestCode) {
        super.onLocationPermissionResultGranted(requestCode);

        mHasLocationPermission = true;
        // Finishes the center-button action that started the permission request.
        mCenterLocationButton.onClick();
    }

    @Override
    public void onLocationPermissionSnackbarClick(int requestCode) {
        requestLocationPermission();
    }

    @Override
    protected boolean canShowTooltip() {
        // Post-increment: the first call compares 0 and returns true, and every later call returns
        // false.
        return mSessionSearchCount++==0;
    }

    @Override
    public void onDrivingStarted() {
        FragmentActivity activity = getActivity();
        // Nothing happens once the fragment is detached or when enable_driving_autoswitch is
        // false; a missing value counts as true.
        if (activity != null && getArguments().getBoolean("enable_driving_autoswitch", true)) {
            Fragments.getBuilder(activity, R.id.layer_base)
                    .forClass(DriveNoRouteFragment.class)
                    .withTag("fragment_drive_no_route")
                    .replace();

            // The switch is logged with a source attribute marking it as automatic, added on top
            // of the provider's own attributes.
            InfinarioAnalyticsLogger.getInstance(activity).track("Switch to driving", new SimpleRouteInfoInfinarioProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    super.fillAttributes(attributes);
                    attributes.put("source", "automatic based on movement");
                }
            });
        }
    }

    @Override
    public View getSnackbarFriendlyView() {
        // Snackbars and the incidents view are anchored to the quick-menu button.
        return mQuickMenuButton;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MapEventsReceiver.unregisterDrivingStartedListener(this);
        MapEventsReceiver.unregisterTrafficAddedListener(this);
    }

    @Override
    protected void restoreState() {
        if (mBubbleLayout != null) {
            mBubbleLayout.restoreState();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 42; initLoader reuses an existing loader with that id and delivers its last
        // data instead of starting a new one.
        getLoaderManager().initLoader(42, null, this);
    }

    @Override
    public Loader<List<QuickMenuItem>> onCreateLoader(int id, Bundle args) {
        return new QuickMenuItemsLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<QuickMenuItem>> loader, List<QuickMenuItem> data) {
        mQuickMenuView.init(data);
    }

    @Override
    public void onLoaderReset(Loader<List<QuickMenuItem>> loader) { }

    @Override
    public void onTrafficAdded(TrafficOverview traffic) {
        // The first traffic event creates and shows the incidents view, and it and every later
        // event add their incident to that same view.
        if (BrilabexFeatures.FEATURE_INCIDENTS) {
            if (mIncidentsView == null && !mIncidentsShown) {
                mIncidentsView = IncidentsView.make(getSnackbarFriendlyView(), this);
                mIncidentsView.show();
                mIncidentsShown = true;
            }
            if (mIncidentsView != null) {
                mIncidentsView.addIncident(traffic);
            }
        }
    }

    @Override
    public void onButtonClick() {
        Context context = getContext();
        if (context != null) {
            // Analytics is skipped when the fragment has no context, but the dialog is shown in
            // either case.
            InfinarioAnalyticsLogger.getInstance(context).track("Traffic engagement notification clicked", new BaseInfinarioProvider(context));
        }
        TrafficTeasingDialog.newInstance().show(getFragmentManager(), "traffic_teasing");
    }

    /**
     * Static, so the background load holds no reference to the fragment; it uses the loader's own
     * context.
     */
    private static class QuickMenuItemsLoader extends AsyncTaskLoader<List<QuickMenuItem>> {

        QuickMenuItemsLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // No result is cached, so each start of loading rebuilds the list in the background.
            forceLoad();
        }

        @Override
        public List<QuickMenuItem> loadInBackground() {
            final Context context = getContext();

            // A fixed list of seven items, handed in this order to mQuickMenuView.init.
            List<QuickMenuItem> qm = new ArrayList<>();
            qm.add(new RouteInfoQuickMenuItemWalkNoRoute(context));
            qm.add(new DriveNoRouteQuickMenuItem(context));
            qm.add(new CancelRouteQuickMenuItemWalkNoRoute(context));
            qm.add(new HudQuickMenuItem(context));
            qm.add(new DashCameraQuickMenuItem(context));
            qm.add(new SoundsQuickMenuItem(context));
            qm.add(new AugmentedRealityNoRouteQuickMenuItem(context));

            return qm;
        }
    }
}
