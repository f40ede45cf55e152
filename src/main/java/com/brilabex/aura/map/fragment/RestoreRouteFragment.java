/*
 * Resolves a pending route restore. With location permission it either continues at once, when the
 * skip_dialog argument is set, or asks the user through a dialog; without permission it cancels
 * the route and shows the map. Continuing checks the native route state asynchronously: while a
 * route is still computing it waits for the compute events, otherwise it opens navigation if a
 * valid route exists and the map if none does. When permission or GPS is missing at that point, it
 * opens route selection instead. Each branch replaces this fragment in the layer_base container,
 * and both the confirm and cancel paths clear the activity's restoring-route flag.
 */
package com.brilabex.aura.map.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.CoreListenersActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.interfaces.RouteEventsListenerAdapter;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.ArrayList;
import java.util.Map;

public class RestoreRouteFragment extends AbstractScreenFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restore, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without location permission, no restore is attempted.
        if (BrilabexHelper.hasLocationPermission(getContext())) {
            if (BrilabexFeatures.FEATURE_SPEEDUP) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        AbstractFragment.removeOnGlobalLayoutListener(view, this);
                        PositionInfo.nativeEnableMapViewAsync();
                    }
                });
            }

            // Arguments are optional; when they are missing or the flag is false, the dialog is
            // shown.
            final boolean skipDialog = getArguments() != null && getArguments().getBoolean("skip_dialog", false);

            if (skipDialog) {
                onRestoreConfirmed(getActivity());
            } else {
                showRestoreDialog();
            }
        } else {
            cancelRouteAndGoToMap();
        }
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        // Back navigation stops any route computation first, then cancels the route and shows the
        // map.
        toolbar.setNavigationOnClickListener(v -> {
            RouteManager.nativeStopComputingRemoveRouteAsync();
            cancelRouteAndGoToMap();
        });
        // Kept so onRestoreConfirmed can make the toolbar visible while the async checks run.
        mToolbar = toolbar;
    }

    private void showRestoreDialog() {
        final Activity activity = getActivity();

        // With no live, attached activity, no dialog is shown and no navigation happens.
        if (activity != null && !activity.isFinishing() && isAdded()) {
            String message;
            final String endPoint = RouteSummary.nativeGetEndPointText();

            // The %destination% placeholder is filled with the end-point text when the native side
            // has one; otherwise a generic message is used.
            if (!TextUtils.isEmpty(endPoint)) {
                message = ResourceManager.getCoreString(activity, R.string.anui_compute_restore).replace("%destination%", endPoint);
            } else {
                message = ResourceManager.getCoreString(activity, R.string.anui_compute_restore_last);
            }

            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setNegativeButton(ResourceManager.getCoreString(activity, R.string.anui_cancelRoute_button), (dialog, which) -> cancelRouteAndGoToMap())
                    .setPositiveButton(ResourceManager.getCoreString(activity, R.string.anui_route_continue), (dialog, which) -> onRestoreConfirmed(activity))
                    .setOnCancelListener(dialog -> cancelRouteAndGoToMap())
                    .create().show();
        }
    }

    private void onRestoreConfirmed(final Activity activity) {
        if (BrilabexHelper.hasLocationPermission(getContext()) && BrilabexHelper.isGPSEnabled()) {
            mToolbar.setVisibility(View.VISIBLE);
            RouteManager.nativeIsComputingAsync(isComputing -> {
                if (isComputing) {
                    // The listener unregisters on the first finish or error, so it handles just
                    // one outcome of the running computation.
                    new RouteEventsListenerAdapter() {
                        @Override
                        public void onRouteComputeFinishedAll(ArrayList<RouteData> items) {
                            unregister();
                            goToNavigateFragment();
                        }

                        @Override
                        public void onRouteComputeError(final String msg) {
                            unregister();
                            cancelRouteAndGoToMap();
                        }
                    }.register();
                } else {
                    RouteManager.nativeExistValidRouteAsync(new ObjectHandler.ResultListener<Boolean>() {
                        @Override
                        public void onResult(Boolean existValidRoute) {
                            if (existValidRoute) {
                                goToNavigateFragment();
                            } else {
                                goToMapFragment();
                            }
                        }
                    });
                }
            });
        } else {
            // Without permission or GPS enabled, the user goes to route selection instead of
            // navigation.
            goToRouteSelectionFragment(activity);
        }
        // Runs right away, before any of the async callbacks above have returned.
        setRestoringSelected(activity);
    }

    private void cancelRouteAndGoToMap() {
        final Activity activity = getActivity();

        if (activity != null && isAdded()) {
            // The native route is cancelled before the map replaces this screen. A monetization
            // request follows only when a connection is reported, and the cancel is logged with
            // the dialog as its source.
            RouteSummary.nativeCancelRouteAsync();

            goToMapFragment();
            setRestoringSelected(activity);

            ConnectionManager.nativeIsConnectedAsync(new ObjectHandler.ResultListener<Boolean>() {
                @Override
                public void onResult(Boolean isConnected) {
                    if (isConnected) {
                        MonetizationManager.nativeRequestMonetizationAsync("app_start", false);
                    }
                }
            });

            InfinarioAnalyticsLogger.getInstance(activity).track("Cancel route", new InfinarioAnalyticsLogger.AttributeProvider() {
                @Override
                public void fillAttributes(Map<String, Object> attributes) {
                    attributes.put("source", "restore route dialog");
                }
            });
        }
    }

    private void setRestoringSelected(final Activity activity) {
        // Only a CoreListenersActivity carries the flag; any other activity is left alone.
        if (activity instanceof CoreListenersActivity) {
            ((CoreListenersActivity) activity).setRestoringRoute(false);
        }
    }

    private void goToMapFragment() {
        Activity activity = getActivity();
        // Guarded because this runs from async callbacks that may arrive after the fragment is
        // detached.
        if (activity != null && isAdded()) {
            Fragments.getBuilder(activity, R.id.layer_base)
                    .forClass(MapFragment.class)
                    .withTag("fragment_walk_map")
                    .replace();
        }
    }

    private void goToRouteSelectionFragment(Activity activity) {
        Bundle data = new Bundle();
        // Tells the route-selection screen that it was opened from the restore flow.
        data.putString("source", "restore route");
        Fragments.getBuilder(activity, R.id.layer_base)
                .forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
                .withTag("fragment_route_selection_tag")
                .setData(data)
                .replace();
    }

    private void goToNavigateFragment() {
        final Activity activity = getActivity();

        if (activity != null && isAdded()) {
            // The native route avoids are copied into the shared navigation data before the
            // navigation screen opens.
            RouteNavigateData.getInstance(activity).setCountryAvoidsArray(RouteManager.nativeGetRouteAvoids());
            Fragments.FragmentBuilder builder = Fragments.getBuilder(activity, R.id.layer_base);
            // The car profile opens the drive navigation screen; any other profile opens the
            // walking one.
            if (MapControlsManager.nativeIsCar()) {
                builder.forClass(DriveWithRouteFragment.class).withTag("fragment_navigate_car_tag");
            } else {
                builder.forClass(WalkWithRouteFragment.class).withTag("fragment_navigate_walk_tag");
            }
            builder.replace();
        }
    }
}
