package com.brilabex.aura.dashboard.navigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.actionbar.DrawerIF;
import com.brilabex.aura.dashboard.fragment.DashboardFragment;
import com.brilabex.aura.favorites.FavoriteFeatureDiscovery;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.managemaps.fragment.OfflineManageMapsFragment;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardLicenseExpiredFragment;
import com.brilabex.aura.settings.first_run.fragments.FirstRunWizardStartFragment;
import com.brilabex.aura.settings.fragments.SettingsFragment;

/**
 * The activity's navigation drawer: it holds the screen's layers and slides in the app's menu
 * (R.menu.navigation_drawer); an entry opens its screen over the map. In launch mode 1 (first
 * run) the first-run wizard is opened instead and the drawer stays locked until the wizard unlocks
 * it.
 */
public class NavigationDrawer extends DrawerLayout implements NavigationView.OnNavigationItemSelectedListener {

    public static final int LAUNCH_MODE_DEFAULT = 0;
    public static final int LAUNCH_MODE_FIRST_RUN = 1;

    private FragmentManager mFragmentManager;

    public NavigationDrawer(Context context) {
        super(context);
    }

    public NavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void toggleDrawer(DrawerIF drawer) {
        if (drawer != null) {
            drawer.toggleDrawer();
        }
    }

    public void init(FragmentManager fragmentManager, int launchMode) {
        mFragmentManager = fragmentManager;
        final NavigationView menu = (NavigationView) findViewById(R.id.navigationDrawerMenu);
        menu.setNavigationItemSelectedListener(this);

        if (launchMode == LAUNCH_MODE_FIRST_RUN) {
            setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
            if (mFragmentManager.findFragmentByTag("fragment_frw_start_tag") == null) {
                // an expired trial first offers to buy or enter a code
                Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                        .forClass(LicenseManager.isTrialExpired()
                                ? FirstRunWizardLicenseExpiredFragment.class : FirstRunWizardStartFragment.class)
                        .withTag("fragment_frw_start_tag")
                        .replace();
            }
        } else {
            setDrawerLockMode(LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Opens the drawer, or closes it when open; a locked drawer stays as it is.
     */
    public void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (getDrawerLockMode(GravityCompat.START) == LOCK_MODE_UNLOCKED) {
            openDrawer(GravityCompat.START);
        }
    }

    public boolean isDrawerOpen() {
        return isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final Activity activity = getActivity();
        closeDrawer();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // An entry already open is brought back to the top instead of being opened twice.
        final String tag = getEntryTag(item.getItemId());
        if (tag != null && Fragments.findFragmentByTag(activity, tag) != null) {
            Fragments.clearBackStack(activity, tag, false);
            return true;
        }

        switch (item.getItemId()) {
            case R.id.navigationDrawerFavorites:
                new FavoriteFeatureDiscovery(activity).goToFavorites();
                return true;
            case R.id.navigationDrawerManageMaps:
                final Bundle maps = new Bundle();
                maps.putBoolean("fragment_has_update", SettingsManager.nativeGetUpdateNumber() > 0);
                Fragments.getBuilder(activity, R.id.layer_dashboard)
                        .forClass(OfflineManageMapsFragment.class)
                        .withTag(tag)
                        .setData(maps)
                        .addToBackStack(true)
                        .add();
                return true;
            case R.id.navigationDrawerDashboard:
                Fragments.getBuilder(activity, R.id.layer_overlay)
                        .forClass(DashboardFragment.class)
                        .withTag(tag)
                        .addToBackStack(true)
                        .add();
                return true;
            case R.id.navigationDrawerSettings:
                final Bundle data = new Bundle();
                data.putInt("xml", R.xml.settings_main);
                data.putString("title", activity.getString(R.string.navigation_drawer_settings));
                Fragments.getBuilder(activity, R.id.layer_dashboard)
                        .forClass(SettingsFragment.class)
                        .withTag(tag)
                        .setData(data)
                        .addToBackStack(true)
                        .add();
                return true;
            default:
                return false;
        }
    }

    private static String getEntryTag(int itemId) {
        switch (itemId) {
            case R.id.navigationDrawerFavorites:
                return "fragment_favorites_tag";
            case R.id.navigationDrawerManageMaps:
                return "fragment_manage_maps_offline";
            case R.id.navigationDrawerDashboard:
                return "fragment_dashboard_tag";
            case R.id.navigationDrawerSettings:
                return "fragment_settings_tag";
            default:
                return null;
        }
    }

    private Activity getActivity() {
        final Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
