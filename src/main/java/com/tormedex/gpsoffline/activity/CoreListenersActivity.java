package com.tormedex.gpsoffline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.transition.Transition;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.FragmentMethodsActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.BrilabexActivityWrapper;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.PromoInfoInfinarioProvider;
import com.brilabex.aura.dashboard.navigationDrawer.NavigationDrawer;
import com.brilabex.aura.drive.fragment.DriveNoRouteFragment;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.WebViewFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.interfaces.ImportPoiListener;
import com.brilabex.aura.helper.interfaces.InvokeCommandListener;
import com.brilabex.aura.helper.interfaces.RouteCancelListener;
import com.brilabex.aura.helper.interfaces.RouteCommandListener;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.helper.interfaces.TerrainProcessedListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.map.fragment.MapFragment;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.route.fragment.RouteSelectionBaseFragment;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

/**
 * The activity base: it sets the main layout (the map surface, the four fragment layers in the
 * navigation drawer, the toolbar and the ads banner), keeps the fragments in the layers
 * (FragmentMethodsActivity), holds the route being put together, and answers the engine's events
 * that concern the whole screen.
 */
public abstract class CoreListenersActivity extends BrilabexActivityWrapper implements FragmentMethodsActivity,
        InvokeCommandListener, RouteFinishListener, RouteCancelListener, TerrainProcessedListener,
        RouteCommandListener, ImportPoiListener, PoiDetailFragmentResultCallback {

    /**
     * onRouteCommand: show the computed route for selection.
     */
    public static final int ROUTE_COMMAND_SELECT = 0;
    /**
     * onRouteCommand: start navigating the computed route.
     */
    public static final int ROUTE_COMMAND_NAVIGATE = 1;

    protected NavigationDrawer mNavigationDrawer;
    /**
     * Whether the base layer opened on the restore route screen and its choice is still pending.
     */
    protected boolean mRestoringRoute;
    /**
     * Whether any map was installed when the content was made ready.
     */
    protected boolean mMapsAvailable;

    private RouteNavigateData mRouteData;
    private boolean mPaused;
    private boolean mClearingBackStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(com.brilabex.traffic.R.id.toolbar));
        mRouteData = RouteNavigateData.newInstance();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                mClearingBackStack = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    protected void onPause() {
        mPaused = true;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mPaused = true;
        super.onSaveInstanceState(outState);
    }

    protected abstract OfflineHomeActivity getNaviNativeActivity();

    public RouteNavigateData getRouteData() {
        return mRouteData;
    }

    public void setRestoringRoute(boolean restoringRoute) {
        mRestoringRoute = restoringRoute;
    }

    /**
     * The app was opened from one of its notifications: a campaign's click is reported, and the
     * address of a promotion ("OPEN_URL") is opened in the app.
     */
    protected void handleNotificationActionClicked(Intent intent) {
        if (intent == null) {
            return;
        }
        final String campaignId = intent.getStringExtra("campaign_id");
        if (!TextUtils.isEmpty(campaignId)) {
            final String variant = intent.getStringExtra("variant");
            InfinarioAnalyticsLogger.getInstance(this).track("Promo notification", new PromoInfoInfinarioProvider(this) {
                @Override
                protected String getCampaignId() {
                    return campaignId;
                }

                @Override
                protected String getVariant() {
                    return variant;
                }

                @Override
                protected String getAction() {
                    return "clicked";
                }
            });
        }
        final String url = intent.getStringExtra("OPEN_URL");
        if (!TextUtils.isEmpty(url)) {
            goToWebView(url, WebViewFragment.Mode.PROMO);
        }
    }

    protected void goToWebView(String url, WebViewFragment.Mode mode) {
        final Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("mode", mode.getTag());
        Fragments.getBuilder(this, R.id.layer_top_overlay)
                .forClass(WebViewFragment.class)
                .withTag("fragment_webview")
                .addToBackStack(true)
                .setData(data)
                .add();
    }

    // FragmentMethodsActivity

    @Override
    public void addFragment(int layer, Fragment fragment, String tag, boolean addToBackStack, int animIn, int animOut) {
        final FragmentTransaction transaction = beginTransaction(animIn, animOut);
        transaction.add(layer, fragment, tag);
        commit(layer, transaction, tag, addToBackStack);
    }

    @Override
    public void addFragment(int layer, Class<? extends AbstractScreenFragment> clazz, String tag, boolean addToBackStack,
                            Bundle data, FragmentResultCallback callback, int animIn, int animOut) {
        final Fragment fragment = instantiate(clazz, data, callback);
        if (fragment != null) {
            addFragment(layer, fragment, tag, addToBackStack, animIn, animOut);
        }
    }

    @Override
    public void replaceFragment(int layer, Fragment fragment, String tag, boolean addToBackStack, int animIn, int animOut,
                                Transition transition) {
        if (transition != null) {
            fragment.setEnterTransition(transition);
        }
        final FragmentTransaction transaction = beginTransaction(animIn, animOut);
        transaction.replace(layer, fragment, tag);
        commit(layer, transaction, tag, addToBackStack);
    }

    @Override
    public void replaceFragment(int layer, Class<? extends AbstractScreenFragment> clazz, String tag, boolean addToBackStack,
                                Bundle data, FragmentResultCallback callback, int animIn, int animOut) {
        final Fragment fragment = instantiate(clazz, data, callback);
        if (fragment != null) {
            replaceFragment(layer, fragment, tag, addToBackStack, animIn, animOut, null);
        }
    }

    @Override
    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public Fragment findFragmentForLayer(int layer) {
        return getSupportFragmentManager().findFragmentById(layer);
    }

    @Override
    public boolean clearBackStack(String stopAtTag, boolean immediate, int flags) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0 || fragmentManager.isStateSaved()) {
            return false;
        }

        final boolean inclusive = stopAtTag == null || (flags & 1) == 1;
        final int popFlags = inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        if (immediate) {
            return stopAtTag == null
                    ? fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), popFlags)
                    : fragmentManager.popBackStackImmediate(stopAtTag, popFlags);
        }

        mClearingBackStack = true;
        if (stopAtTag == null) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), popFlags);
        } else {
            fragmentManager.popBackStack(stopAtTag, popFlags);
        }
        return true;
    }

    @Override
    public boolean clearBackStackRunning() {
        return mClearingBackStack;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    private FragmentTransaction beginTransaction(int animIn, int animOut) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animIn != 0 || animOut != 0) {
            transaction.setCustomAnimations(animIn, animOut, animIn, animOut);
        }
        return transaction;
    }

    private void commit(int layer, FragmentTransaction transaction, String tag, boolean addToBackStack) {
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        Fragments.showLayer(this, layer);
        transaction.commitAllowingStateLoss();
    }

    private static Fragment instantiate(Class<? extends AbstractScreenFragment> clazz, Bundle data, FragmentResultCallback callback) {
        try {
            final AbstractFragment fragment = clazz.newInstance();
            fragment.setArguments(data == null ? new Bundle() : data);
            fragment.registerResultCallback(callback);
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Engine events

    /**
     * The engine asks to open an address: the command names the web view's mode (a
     * WebViewFragment.Mode tag), the argument is the address.
     */
    @Override
    public void onInvokeCommand(String command, String argument) {
        if (!TextUtils.isEmpty(argument)) {
            getNaviNativeActivity().onWebViewOpenUri(argument, command);
        }
    }

    /**
     * The destination is reached: the base layer goes back to the screen without a route.
     */
    @Override
    public void onRouteFinished() {
        showNoRouteScreen();
    }

    /**
     * Near the destination; navigation goes on until onRouteFinished.
     */
    @Override
    public void onRouteFinishedSoft() {
    }

    /**
     * A route screen in the base layer is left for the screen without a route.
     */
    @Override
    public void onRouteCanceled(Boolean tapOnMapPin) {
        if (findFragmentByTag("fragment_navigate_car_tag") != null
                || findFragmentByTag("fragment_navigate_walk_tag") != null) {
            showNoRouteScreen();
        }
    }

    /**
     * The engine draws the processed terrain itself; the screen has nothing to change.
     */
    @Override
    public void onTerrainProcessed() {
    }

    /**
     * The engine has computed a route for an outside request (ROUTE_COMMAND_SELECT or
     * ROUTE_COMMAND_NAVIGATE).
     */
    @Override
    public void onRouteCommand(Integer command) {
        final Fragments.FragmentBuilder builder = Fragments.getBuilder(this, R.id.layer_base);
        if (command != null && command == ROUTE_COMMAND_NAVIGATE) {
            if (MapControlsManager.nativeIsCar()) {
                builder.forClass(DriveWithRouteFragment.class).withTag("fragment_navigate_car_tag");
            } else {
                builder.forClass(WalkWithRouteFragment.class).withTag("fragment_navigate_walk_tag");
            }
        } else {
            final Bundle data = new Bundle();
            data.putString("source", "route command");
            builder.forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
                    .withTag("fragment_route_selection_tag")
                    .setData(data);
        }
        Fragments.clearBackStack(this, true);
        builder.replace();
    }

    @Override
    public void onImportPoiFinished(Integer count) {
        SToast.makeText(this, getResources().getQuantityString(R.plurals.poi_import_finished, count, count),
                Toast.LENGTH_LONG).show();
    }

    /**
     * A place picked on a search or detail screen: driving to it plans a new route to it, travel
     * via puts it before the destination, set as start starts the route from it; route selection
     * then opens on the base layer.
     */
    @Override
    public void onPoiDetailFragmentResult(PoiDetailActions action, MapSelection mapSelection, String source) {
        final RouteNavigateData routeData = RouteNavigateData.getInstance(this);
        switch (action) {
            case ACTION_DRIVE_TO:
                routeData.clearRouteWaypoints(this);
                routeData.insertNewWaypoint(1, mapSelection, this);
                break;
            case ACTION_TRAVEL_VIA:
                routeData.insertNewWaypoint(Math.max(1, routeData.getDestinationWaypointIndex()), mapSelection, this);
                break;
            case ACTION_SET_AS_START:
                routeData.changeStart(mapSelection, this);
                break;
            default:
                return;
        }
        final Bundle data = new Bundle();
        data.putString("source", source);
        Fragments.getBuilder(this, R.id.layer_base)
                .forClass(RouteSelectionBaseFragment.getActiveRouteSelectionClass())
                .withTag("fragment_route_selection_tag")
                .setData(data)
                .replace();
    }

    private void showNoRouteScreen() {
        final Fragments.FragmentBuilder builder = Fragments.getBuilder(this, R.id.layer_base);
        if (MapControlsManager.nativeIsCar()) {
            builder.forClass(DriveNoRouteFragment.class).withTag("fragment_drive_no_route");
        } else {
            builder.forClass(MapFragment.class).withTag("fragment_walk_map");
        }
        builder.replace();
    }
}
