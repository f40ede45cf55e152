/*
 * Shows a list of label and value rows built from the native about info, and offers a toolbar menu
 * that starts a speed-camera update or refreshes AGPS data after checking its preconditions.
 * Hidden tap sequences on the list do more: five taps on the product row followed by a tap on the
 * version row turn on debug mode, and repeated taps on the build row show the hash, branch and
 * date one at a time. A long press on any row copies it to the clipboard. The fragment listens for
 * speed-camera events from onViewCreated until onDestroyView, and rebuilds all rows when an update
 * finishes.
 */
package com.brilabex.aura.settings.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.feature.gps.LowGpsFeature;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.SpeedCamsListener;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.AboutEntry;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.settings.data.TwoListItemData;
import com.brilabex.aura.settings.model.TwoListAdapter;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class AboutInfoFragment extends AbstractScreenFragment implements SpeedCamsListener {

    /**
     * Number of product-row taps that arms the version row. The check uses ==, and
     * productClickCount is only ever incremented, so a sixth product tap (count 6) disarms the
     * version row for the life of the fragment.
     */
    private static final int PRODUCT_CLICKS_FOR_DEBUG = 5;

    /**
     * Kept so onSpeedCamsUpdateFinished can refill the rows. It stays null until onViewCreated
     * runs.
     */
    private TwoListAdapter twoListAdapter;
    /**
     * Counts taps on the build row. It goes back to 0 on the ninth tap, so the tenth tap counts as
     * 1 again.
     */
    private int buildClickCount;
    private int productClickCount;
    /**
     * Set from the native enable call's result. It blocks enableSessionDebug from enabling debug
     * mode again once that call has succeeded.
     */
    private boolean debugEnabled;

    /**
     * Source-only constants that hold the indexes of the first three rows. createTwoListItemData
     * inserts those rows at these indexes, so the click handler's position checks match the right
     * rows.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ListPosition {
        int PRODUCT = 0;
        int VERSION = 1;
        int BUILD = 2;
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(ResourceManager.getCoreString(getContext(), R.string.anui_settings_info_about));
        toolbar.inflateMenu(R.menu.settings_debug_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Any item id not handled below returns false, which leaves the menu click
                // unconsumed.
                boolean consumed = true;

                switch (menuItem.getItemId()) {
                    case R.id.action_speedcams_update: {
                        // A speed-camera update is started only when the native layer reports a
                        // connection. The rows are refreshed later, when onSpeedCamsUpdateFinished
                        // is called.
                        if (ConnectionManager.nativeIsConnected()) {
                            SettingsManager.nativeUpdateSpeedCams();
                        } else {
                            showOfflineSnackBar(getView());
                        }
                    } break;
                    case R.id.action_update_agps: {
                        // Three preconditions are checked in order: location permission, GPS
                        // enabled, then connectivity. The first one that fails shows its own toast
                        // and stops the AGPS refresh.
                        if (!BrilabexHelper.hasLocationPermission(getContext())) {
                            SToast.makeText(getContext(), R.string.anui_permissions_location_snackbar_text_settings, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (!BrilabexHelper.isGPSEnabled()) {
                            SToast.makeText(getContext(), R.string.anui_gps_disabled, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (!ConnectionManager.nativeIsConnected()) {
                            SToast.makeText(getContext(), R.string.anui_frw_error_offline, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // If there is no main instance, nothing happens and no toast is shown.
                        final BrilabexMain brilabexMain = BrilabexMain.getInstance();
                        if (brilabexMain != null) {
                            final LowGpsFeature lowGpsFeature = brilabexMain.getFeature().getGpsFeature();
                            // The update is tried only after the cache clear succeeds. A failure
                            // in either step falls through to the failure toast, and the success
                            // path breaks out before reaching it.
                            boolean success = lowGpsFeature.clearAGPSCache();
                            if (success) {
                                success = lowGpsFeature.updateAGPSData();
                                if (success) {
                                    SToast.makeText(getContext(), R.string.anui_settings_agps_update_finished, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            SToast.makeText(getContext(), R.string.anui_settings_agps_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    } break;
                    default: consumed = false; break;
                }
                return consumed;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = view.getContext();

        final ListView listView = (ListView)view.findViewById(android.R.id.list);
        // This about info is fetched once per view. The click listener captures it, so the hash,
        // branch and date toasts keep using this snapshot even after the rows are rebuilt.
        final AboutEntry aboutEntry = SettingsManager.nativeGetAboutInfo();

        twoListAdapter = new TwoListAdapter(context, createTwoListItemData(context, aboutEntry));
        listView.setAdapter(twoListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == ListPosition.PRODUCT) {
                    productClickCount++;
                }

                // Example: tap the product row five times, then tap the version row, and debug
                // mode is enabled. Taps on other rows in between do not reset the count.
                if (productClickCount == PRODUCT_CLICKS_FOR_DEBUG && position == ListPosition.VERSION) {
                    enableSessionDebug(view);
                }

                if (position == ListPosition.BUILD) {
                    buildClickCount++;
                    // Toasts appear on build taps 3, 5 and 8. Taps 1, 2, 4, 6 and 7 show nothing,
                    // and tap 9 silently resets the count.
                    if (buildClickCount == 3) {
                        SToast.makeText(context, ResourceManager.getCoreString(context, R.string.anui_settings_about_gitHash).concat(aboutEntry.getHash()),
                                Toast.LENGTH_SHORT).show();
                    } else if (buildClickCount == 5) {
                        SToast.makeText(context, ResourceManager.getCoreString(context, R.string.anui_settings_about_gitBranch).concat(aboutEntry.getBranchName()),
                                Toast.LENGTH_SHORT).show();
                    } else if (buildClickCount == 8) {
                        SToast.makeText(context, ResourceManager.getCoreString(context, R.string.anui_settings_about_gitDate).concat(aboutEntry.getDate()),
                                Toast.LENGTH_SHORT).show();
                    } else if (buildClickCount > 8) {
                        buildClickCount = 0;
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Object item = parent.getItemAtPosition(position);

                if (item instanceof TwoListItemData) {
                    final ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The row's left text becomes the clip label and its right text becomes the
                    // copied content. The device vibrates for 50 ms only if it has a vibrator, and
                    // the notice toast is shown only when a clipboard was obtained.
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText((((TwoListItemData) item).getLeft()), ((TwoListItemData) item).getRight());
                        clipboard.setPrimaryClip(clip);
                        if (v != null && v.hasVibrator()) {
                            //noinspection deprecation
                            v.vibrate(50);
                        }
                        SToast.makeText(context, R.string.anui_poiDetail_clipboard_notice, Toast.LENGTH_SHORT).show();
                    }
                }
                // The long press is reported to the ListView as not consumed.
                return false;
            }
        });
        // This registration is paired with the unregister in onDestroyView, so speed-camera
        // callbacks only arrive while twoListAdapter belongs to a live view.
        NetworkEventsReceiver.registerSpeedCamsListener(this);
    }

    /**
     * Builds the rows in display order. The first three are added by ListPosition index into an
     * empty list (sizes 0, 1 and 2), which places them exactly at those positions. Without debug
     * mode, a TMC vendor or an expiration date there are 12 rows; debug mode adds 5 more
     * (compatibility, three format rows and the Wi-Fi address).
     */
    private ArrayList<TwoListItemData> createTwoListItemData(Context context, AboutEntry aboutEntry) {
        final ArrayList<TwoListItemData> listItemData = new ArrayList<>();
        listItemData.add(ListPosition.PRODUCT, new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_product), ResourceManager.getCoreString("%product%")));
        listItemData.add(ListPosition.VERSION, new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_version), aboutEntry.getSwVersion()));
        listItemData.add(ListPosition.BUILD, new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_build), aboutEntry.getBuildName()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_speedcams_version), aboutEntry.getSpeedcamsVersion()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_ram), aboutEntry.getFreeRam()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_mapVersion), aboutEntry.getMapVersion()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_deviceName), aboutEntry.getDeviceName()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.settings_about_deviceCode), aboutEntry.getDeviceID()));

        // The debug flag is read once so that all of the debug-only rows below agree with each
        // other.
        final boolean isDebugEnabled = SettingsManager.nativeIsDebugEnabled();
        if (isDebugEnabled) {
            listItemData.add(new TwoListItemData("Compatibility", aboutEntry.getCompatibility()));
        }

        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_glVendor), aboutEntry.getGLVendor()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_glRenderer), aboutEntry.getGLRenderer()));
        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_glVersion), aboutEntry.getGLVersion()));
        if (isDebugEnabled) {
            listItemData.add(new TwoListItemData("Pixel format", aboutEntry.getPixelFormat()));
            listItemData.add(new TwoListItemData("Depth format", aboutEntry.getDepthFormat()));
            listItemData.add(new TwoListItemData("Samples", aboutEntry.getSamples()));
        }

        // The TMC vendor row is added only when the core string lookup returns a non-empty value.
        final String strTmcVendor = ResourceManager.getCoreString("%tmcVendor%");
        if (strTmcVendor.length() != 0) {
            listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_tmcVendor), strTmcVendor));
        }

        listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_resolution), aboutEntry.getResolution()));
        if (isDebugEnabled) {
            final WifiManager wifiMan = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Formatter.formatIpAddress turns the int IPv4 address from WifiInfo into dotted text.
            listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_wifiAddress), Formatter.formatIpAddress(wifiMan.getConnectionInfo().getIpAddress())));
        }
        if (!TextUtils.isEmpty(aboutEntry.getExpirationDate())) {
            listItemData.add(new TwoListItemData(ResourceManager.getCoreString(context, R.string.anui_settings_about_enterprise), aboutEntry.getExpirationDate()));
        }

        return listItemData;
    }

    /**
     * Shows the offline message with custom text and background colours. Nothing happens when the
     * view is null, as getView() returns while the fragment has no view.
     */
    private void showOfflineSnackBar(View view) {
        if (view != null) {
            final Context context = view.getContext();
            final Snackbar mOfflineSBar = Snackbar.make(view,ResourceManager.getCoreString(context, R.string.anui_frw_error_offline), Snackbar.LENGTH_LONG);
            final View sBarView = mOfflineSBar.getView();
            // snackbar_text is the design library's id for the Snackbar's message TextView.
            final TextView sBarTextView = (TextView) sBarView.findViewById(R.id.snackbar_text);
            sBarTextView.setTextColor(UiUtils.getColor(context, R.color.iy));
            sBarView.setBackgroundColor(UiUtils.getColor(context, R.color.m3));
            mOfflineSBar.show();
        }
    }

    private void enableSessionDebug(View view) {
        if (view != null) {
            final Context context = view.getContext();
            if (context != null && !debugEnabled) {
                // debugEnabled takes the native result, so if the native call returns false, a
                // later version tap can try again. The preference toggle and the welcome Snackbar
                // run either way.
                debugEnabled = SettingsManager.nativeEnableDebugMode();
                notifySettingsFragment(context);
                Snackbar.make(view, ResourceManager.getCoreString(context, R.string.welcome_to_our_world), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    // Notifies SettingsFragment by toggling a shared preference it listens to.
    private void notifySettingsFragment(final Context context) {
        // The preference write runs on AsyncTask's background executor. The value is flipped
        // rather than set to true, so every call changes it and reaches any change listener.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                final String key = context.getString(R.string.settings_debug_inflate);
                sharedPreferences.edit().putBoolean(key, !sharedPreferences.getBoolean(key, false)).apply();
            }
        });
    }

    @Override
    public void onSpeedCamsUpdateFinished() {
        // The null checks skip the refresh when the fragment is detached or its view was never
        // created.
        final Context context = getContext();
        if (context != null && twoListAdapter != null) {
            // Rows are rebuilt from freshly fetched native about info: clear, then addAll, then
            // notifyDataSetChanged.
            twoListAdapter.clear();
            twoListAdapter.addAll(createTwoListItemData(context, SettingsManager.nativeGetAboutInfo()));
            twoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a finished update refreshes the rows; the start and up-to-date callbacks do nothing.
     */
    @Override
    public void onSpeedCamsUpdateStarted() {

    }

    @Override
    public void onSpeedCamsUpToDate() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkEventsReceiver.unregisterSpeedCamsListener(this);
    }
}
