/*
 * Lists map entries (folders, single map components and component groups) in a RecyclerView and
 * starts, cancels or deletes their downloads. The list comes either from the component group
 * passed in the arguments or from an asynchronous native request, whose entries reach
 * onListLoaded; processMaps then sorts them off the UI thread, keeping mandatory components out of
 * the visible list and adding up the sizes already downloading. Taps go through onItemClick, which
 * first starts any mandatory components and then acts on the entry type: it opens a nested
 * instance of this class, checks space and network before a download, or uninstalls. Native
 * component events arrive through the ComponentsListener callbacks, which find the entry by id and
 * refresh its row and every group row. The pending download size, the free space from the base
 * class and the current entry and row are shared by all these paths.
 */
package com.brilabex.aura.managemaps.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ErrorInfinarioProvider;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.fragments.interfaces.ProductDetailFragmentResultCallback;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.SToastError;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.managemaps.adapter.OnlineMapsAdapter;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.GroupEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.store.fragment.ProductDetailFragment;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.utils.LinearLayoutManagerWrapper;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OnlineManageMapsFragment extends AbstractManageMapsFragment implements ProductDetailFragmentResultCallback, ComponentsListener, OnlineMapsAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private OnlineMapsAdapter mAdapter;
    /**
     * Id of the list to request from the native side; when null, the top-level manage-maps list is
     * invoked instead.
     */
    private String mListId;
    /**
     * True from the start of a native list request until onListLoaded, retry exhaustion or a lost
     * connection; it stops the progress bar action from stacking requests and makes onDestroyView
     * cancel the request.
     */
    private boolean mLoading = false;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<StoreEntry> mMapList;
    /**
     * Mandatory components are held here instead of being shown; they are started before any tap
     * on a component that is not installed.
     */
    private List<ComponentEntry> mMandatoryItemsList;

    private SmartProgressBar mSmartProgressBar;

    // download progress management
    private ComponentEntry mEntryBeingDownloaded = null;
    /**
     * Adapter row of mEntryBeingDownloaded; -1 means no row, which makes
     * checkReselectEntryIfNecessary look the entry up again.
     */
    private int mEntryBeingDownloadedPosition = -1;
    /**
     * Total MB of entries now downloading, added when a download starts and subtracted on finish
     * or uninstall, so new downloads are checked against free space minus this. Example: with 500
     * MB free and 300 MB pending, a 200 MB map fits but a 250 MB one does not.
     */
    private int mSizeInMbDownloadingItems = 0;

    /**
     * When set, this instance shows that group's regions from the arguments instead of requesting
     * a list from the native side.
     */
    private ComponentGroupEntry mComponentGroup = null;
    /**
     * Adapter positions of component group rows; they are refreshed on every native event so their
     * combined state follows their sub-components.
     */
    private final Collection<Integer> mComponentGroupPositions = new ArrayList<>();

    private String mToolbarTitle;
    private View mBuyLicenceContainer;
    private View mEmptySpaceLayout;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        //setup toolbar title
        toolbar.setTitle(mToolbarTitle);
    }

    /**
     * Arguments are read before the view exists so that loadList can choose its path, and the
     * lists are created once so the adapter can keep the same instance when the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mToolbarTitle = arguments.getString("title");
            mComponentGroup = arguments.getParcelable("component_group");
        }
        mMapList = new ArrayList<>();
        mMandatoryItemsList = new ArrayList<>();
    }

    /**
     * The listener is registered here and dropped in onDestroyView, so native events only reach a
     * fragment that has a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ComponentEventsReceiver.registerEventsListener(this);
        return inflater.inflate(R.layout.fragment_manage_maps_new, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mapsRecycler);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.g1)));

        mEmptySpaceLayout = view.findViewById(R.id.mapsEmptySpaceLayout);
        mEmptySpaceText = (STextView) mEmptySpaceLayout.findViewById(R.id.mapsEmptySpaceText);

        mProgressAnimation = new ProgressBarAnimation((ProgressBar) mEmptySpaceLayout.findViewById(R.id.mapsEmptySpaceProgressBar));
        // The adapter gets mode 2 when this instance shows a component group's regions and 1
        // otherwise.
        mAdapter = new OnlineMapsAdapter(context, mMapList, mComponentGroup != null ? 2 : 1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        if ("omn".equals("voucher")) {
            LicenseInfo.nativeHasWorldLicenseAsync(new ObjectHandler.ResultListener<Boolean>() {
                @Override
                public void onResult(Boolean licensed) {
                    // Without a world license the buy-licence container is found and shown.
                    if (!licensed) {
                        mBuyLicenceContainer = view.findViewById(R.id.buyLicenceContainer);
                        setupBuyLicenseContainer();
                    }
                }
            });
        }

        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        // The bar's action, used to retry after an error, reloads the list with a crossfade unless
        // a request is already running.
        mSmartProgressBar.setActionCallback(new SmartProgressBar.OnActionCallback() {
            @Override
            public void onAction() {
                if (!mLoading) {
                    loadList(true);
                }
            }
        });

        mListId = getArguments().getString("map_list_id", null);

        loadList(false);
    }

    /**
     * Folders, groups and installed components go straight to the type switch; for any other
     * component, downloadMandatoryComponent runs first and the tap is dropped if a mandatory
     * component lacks space. Example: tapping an uninstalled map while a 50 MB mandatory component
     * is idle and 30 MB is free shows a 20 MB shortfall and starts nothing.
     */
    @Override
    public void onItemClick(int position) {
        StoreEntry item = mMapList.get(position);
        if (!(item instanceof ComponentEntry) || ((ComponentEntry) item).isInstalled() || downloadMandatoryComponent()) {
            if (item != null)
                switch (item.getType()) {
                    case TYPE_FOLDER:
                        onFolderClick(item);
                        break;
                    case TYPE_COMPONENT:
                        onComponentClick(item, position);
                        break;
                    case TYPE_COMPONENT_GROUP:
                        onComponentGroupClick(item);
                        break;
                }
        }
    }

    /**
     * Opens another instance of this class with the folder's id as map_list_id, so the child
     * requests that sub-list.
     */
    private void onFolderClick(StoreEntry item) {
        Bundle data = new Bundle();
        data.putString("title", item.getTitle());
        data.putString("map_list_id", item.getId());
        // The listener is dropped before the child fragment is pushed on top, since the child
        // registers its own in onCreateView. Without this, both would react to the same component
        // events. It is registered again when the child closes.
        ComponentEventsReceiver.unregisterEventsListener(this);
        Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                .forClass(getClass())
                .withTag(item.getTitle())
                .addToBackStack(true)
                .setData(data)
                .setCallback(new BaseFragmentResultCallback() {
                    @Override
                    public void onFragmentFinished(boolean isOk) {
                        if (isAdded()) {
                            ComponentEventsReceiver.registerEventsListener(OnlineManageMapsFragment.this);
                        }
                    }
                })
                .add();
    }

    /**
     * Installed or updatable entries ask for delete confirmation, while a tap on a downloading
     * entry cancels at once. Other entries pass a space check that counts pending downloads and
     * then a network check: an unmetered non-mobile network downloads at once, a metered or mobile
     * one asks first and shows the size, and no connection shows an offline snackbar with retry.
     */
    private void onComponentClick(StoreEntry item, final int position) {
        if (item instanceof ComponentEntry) {
            final ComponentEntry componentEntry = (ComponentEntry) item;
            if (componentEntry.isInstalled() || componentEntry.isDownloading() || componentEntry.isUpdateAvailable()) {
                if (componentEntry.isInstalled() || componentEntry.isUpdateAvailable()) {
                    new CustomDialogFragment.Builder(getActivity())
                            .title(R.string.anui_delete_map_title)
                            .formattedBody(ResourceManager.getCoreString(getActivity(), R.string.anui_map_message), componentEntry.getTitle())
                            .negativeButton(R.string.anui_button_cancel, null)
                            .positiveButton(R.string.anui_button_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    uninstall(componentEntry, position);
                                }
                            }).build().showAllowingStateLoss("map_delete_confirmation");
                } else if (componentEntry.isDownloading()) {
                    uninstall(componentEntry, position);
                }
            } else {
                final long spaceNeeded = mSizeInMbDownloadingItems + componentEntry.getComponentSizeInMb();
                if (mFreeSpace >= spaceNeeded) {
                    final ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // isActiveNetworkMetered exists only from API 16, so older devices rely on the
                    // TYPE_MOBILE check alone.
                    final boolean metered = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && cm != null && cm.isActiveNetworkMetered();
                    final NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        if (!metered && activeNetwork.getType() != ConnectivityManager.TYPE_MOBILE) {
                            proceed(componentEntry, position);
                        } else {
                            new CustomDialogFragment.Builder(getActivity())
                                    .title(R.string.anui_frw_download)
                                    .body(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_download_message).replace("%size%", TrackerUtils.getSizeInMbString(componentEntry.getSize())))
                                    .negativeButton(R.string.anui_button_cancel, null)
                                    .positiveButton(R.string.anui_button_download, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            proceed(componentEntry, position);
                                        }
                                    }).build().showAllowingStateLoss("wifi_warning");
                        }
                    } else
                        showOffline(componentEntry, position);
                } else
                    showNotEnoughSpace(spaceNeeded - mFreeSpace);
            }
        }
    }

    /**
     * In region view the tapped group row is the group itself: it downloads every region not yet
     * present, or stops the downloads in progress, and an installed group does nothing. At top
     * level it opens a new instance with the group as argument, which then lists its regions.
     */
    private void onComponentGroupClick(StoreEntry item) {
        if (item instanceof ComponentGroupEntry) {
            if (mComponentGroup != null) {
                final ComponentGroupEntry componentGroupEntry = (ComponentGroupEntry) item;
                if (!componentGroupEntry.isInstalled() && !componentGroupEntry.isDownloading() && !componentGroupEntry.isUpdateAvailable()) {
                    downloadAllRegions();
                } else if (componentGroupEntry.isDownloading()) {
                    stopDownloadingForAllRegions();
                }
            } else {
                Bundle data = new Bundle();
                data.putString("title", item.getTitle());
                data.putParcelable("component_group", item);
                Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                        .forClass(OnlineManageMapsFragment.class)
                        .withTag("fragment_manage_region_maps")
                        .setData(data)
                        .setAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .addToBackStack(true)
                        .add();
            }
        }
    }

    /**
     * Space is checked once, for the whole group size plus pending downloads. On a metered or
     * mobile network the loop stops at the first region that needs a download and only that region
     * gets a confirmation dialog. With no connection it stops after the first offline snackbar.
     */
    private void downloadAllRegions() {
        if (mComponentGroup != null) {
            final long spaceNeeded = mSizeInMbDownloadingItems + mComponentGroup.getComponentGroupSizeInMb();
            if (mFreeSpace >= spaceNeeded) {
                final ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                final boolean metered = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && cm != null && cm.isActiveNetworkMetered();
                final NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                int i = 0;
                for (i = 0; i < mComponentGroup.getSubComponents().size(); i++) {
                    final ComponentEntry regionEntry = (ComponentEntry) mComponentGroup.getSubComponents().get(i);
                    if (!(regionEntry.isInstalled() || regionEntry.isDownloading() || regionEntry.isUpdateAvailable())) {
                        // Regions sit two rows down in the adapter because loadList puts the group
                        // at row 0 and the all-districts header at row 1, so region i is row i +
                        // 2.
                        final int finalI = i + 2;
                        if (activeNetwork != null && activeNetwork.isConnected()) {
                            if (!metered && activeNetwork.getType() != ConnectivityManager.TYPE_MOBILE) {
                                proceed(regionEntry, finalI);
                            } else {
                                new CustomDialogFragment.Builder(getActivity())
                                        .title(R.string.anui_frw_download)
                                        .body(ResourceManager.getCoreString(getActivity(), R.string.anui_frw_download_message).replace("%size%", TrackerUtils.getSizeInMbString(regionEntry.getSize())))
                                        .negativeButton(R.string.anui_button_cancel, null)
                                        .positiveButton(R.string.anui_button_download, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                proceed(regionEntry, finalI);
                                            }
                                        }).build().showAllowingStateLoss("wifi_warning");
                                break;
                            }
                        } else {
                            showOffline(regionEntry, finalI);
                            break;
                        }
                    }
                }
            } else
                showNotEnoughSpace(spaceNeeded - mFreeSpace);
        }
    }

    /**
     * Cancels each region still downloading, using the same i + 2 row offset as
     * downloadAllRegions.
     */
    private void stopDownloadingForAllRegions() {
        if (mComponentGroup != null) {
            for (int i = 0; i < mComponentGroup.getSubComponents().size(); i++) {
                final ComponentEntry regionEntry = (ComponentEntry) mComponentGroup.getSubComponents().get(i);
                if (regionEntry.isDownloading()) {
                    uninstall(regionEntry, i + 2);
                }
            }
        }
    }

    /**
     * The host must be OfflineHomeActivity to register the download notification. The size is
     * added to the pending total before the install starts, so later space checks count this
     * download, and the secondary bar is updated to match.
     */
    private void proceed(ComponentEntry componentEntry, int position) {
        final List<ComponentEntry> entriesToInstall = new ArrayList<>();
        entriesToInstall.add(componentEntry);
        ((OfflineHomeActivity) getActivity()).registerDownloadProgressNotification(entriesToInstall, true, "Map download", "", "", "", componentEntry.getSize());
        mEntryBeingDownloaded = componentEntry;
        mEntryBeingDownloadedPosition = position;
        mSizeInMbDownloadingItems = (int) (mSizeInMbDownloadingItems + componentEntry.getComponentSizeInMb());
        setSecondaryProgressBar();
        startInstall(componentEntry, position);
    }

    /**
     * Starts every mandatory component not already downloading, checking each against mFreeSpace
     * alone. Position -1 tells the install callbacks there is no row to refresh. It returns false
     * at the first component without space, after earlier ones have started; an empty list returns
     * true.
     */
    private boolean downloadMandatoryComponent() {
        if (!mMandatoryItemsList.isEmpty()) {
            for (ComponentEntry mandatoryEntry : mMandatoryItemsList) {
                if (!mandatoryEntry.isDownloading()) {
                    final long spaceNeeded = mandatoryEntry.getComponentSizeInMb();
                    if (mFreeSpace >= spaceNeeded) {
                        startInstall(mandatoryEntry, -1);
                    } else {
                        showNotEnoughSpace(spaceNeeded - mFreeSpace);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A failed install is retried once on a Handler bound to the calling thread's looper; a second
     * failure shows an error toast and resets the entry to not installed.
     */
    private void startInstall(final ComponentEntry entry, final int position) {
        final Context context = getContext();
        boolean success = entry.install(context);
        if (success) {
            onInstallStartSuccess(entry, position);
        } else {
            // retry once after 3 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (entry.install(context))
                        onInstallStartSuccess(entry, position);
                    else
                        onInstallStartFailed(context, entry, position);
                }
            }, 3000);
        }
    }

    /**
     * The row is refreshed only for real positions, so mandatory components started with -1
     * refresh nothing.
     */
    private void onInstallStartSuccess(ComponentEntry entry, int position) {
        entry.startDownloading();
        if (position > -1) {
            mAdapter.notifyItemChanged(position);
        }
    }

    private void onInstallStartFailed(Context context, ComponentEntry entry, int position) {
        SToastError.makeText(context, R.string.anui_error_download, Toast.LENGTH_LONG)
                .show();
        entry.setInstalled(ComponentEntry.InstallStatus.IsNotInstalled);
        if (position > -1) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * State changes only if the native uninstall succeeds. The pending total drops only for a
     * downloading entry, since only those were counted. The entry stays marked as uninstalling
     * until onUninstallFinished.
     */
    private void uninstall(ComponentEntry item, int position) {
        if (ComponentManager.nativeUninstall(item.getId(), item.getIndex(), item.getParentIndex())) {
            if (item.isDownloading())
                mSizeInMbDownloadingItems = (int) (mSizeInMbDownloadingItems - item.getComponentSizeInMb());
            item.stopDownloading();
            item.setInstalled(ComponentEntry.InstallStatus.IsUninstalling);
            mAdapter.notifyItemChanged(position);
            setSecondaryProgressBar();
        }
    }

    /**
     * Layer 2 of the bar shows free space minus pending downloads. Example: 1000 MB free with 300
     * MB pending passes 700 MB to getFreeSpaceInPerc.
     */
    private void setSecondaryProgressBar() {
        mProgressAnimation.setProgress(getFreeSpaceInPerc(mFreeSpace - mSizeInMbDownloadingItems), 2);
    }

    /**
     * A group's list is built here and passed straight to onListLoaded: group at row 0,
     * all-districts header at row 1, then the regions. Otherwise a native request runs, its
     * boolean result only decides whether to retry, and the entries themselves arrive separately
     * in onListLoaded.
     */
    private void loadList(boolean reload) {
        if (mComponentGroup != null) {
            final ArrayList<StoreEntry> componentEntries = new ArrayList<StoreEntry>();
            componentEntries.addAll(mComponentGroup.getSubComponents());
            componentEntries.add(0, mComponentGroup);
            componentEntries.add(1, new GroupEntry(null, ResourceManager.getCoreString(getContext(), R.string.anui_settings_map_regions_allDistricts), null, 0));
            onListLoaded(componentEntries, false);
        } else {
            mLoading = true;

            Runnable runnable = new Runnable() {
                // The counter lives in the runnable so that reposts of the same instance share it.
                int counter = 0;

                @Override
                public void run() {
                    if (mListId != null) {
                        ComponentManager.nativeRequestListAsync(mListId, new ObjectHandler.ResultListener<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                handleProgressBarVisibility(result);
                            }
                        });
                    } else
                        ComponentManager.nativeInvokeManageMapsAsync(false, new ObjectHandler.ResultListener<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                handleProgressBarVisibility(result);
                            }
                        });
                }

                // A false result reposts this runnable after 1.2 s. Counting attempts, the fifth
                // failure raises counter to 5, ends loading and shows the error, so at most five
                // requests are made.
                private void handleProgressBarVisibility(boolean result) {
                    if (!result) {
                        if (++counter < 5)
                            mSmartProgressBar.postDelayed(this, 1200);
                        else {
                            mLoading = false;
                            mSmartProgressBar.stopAndShowError();
                        }
                    }
                }
            };

            if (reload)
                mSmartProgressBar.startWithCrossfade();
            else
                mSmartProgressBar.startWithFadeIn();

            // The first request is posted to the progress bar so it runs on the UI thread after
            // the start animation has been queued.
            mSmartProgressBar.post(runnable);
        }
    }

    /**
     * The shared lists are cleared on the UI thread before the background pass. Visible entries
     * are published one at a time and added on the UI thread. Mandatory components, group indexes
     * and the downloading size are gathered in task fields and merged in onPostExecute, so the
     * fragment's fields are only touched on the UI thread.
     */
    private AsyncTask processMaps() {
        return (new AsyncTask<StoreEntry, StoreEntry, Void>() {
            private boolean mHasComponentEntry;
            private final List<ComponentEntry> mMandatoryFound = new ArrayList<>();
            private final List<Integer> mGroupPositionsFound = new ArrayList<>();
            private int mDownloadingSizeFound = 0;

            @Override
            protected void onPreExecute() {
                mMapList.clear();
                mMandatoryItemsList.clear();
                mComponentGroupPositions.clear();
                // The adapter is told at once that the list was emptied, so it never keeps a stale
                // item count while rows are added back.
                mAdapter.notifyDataSetChanged();
                mHasComponentEntry = false;
                // Reset to 0 so a reload does not count running downloads twice; the total is
                // rebuilt from the sizes found.
                mSizeInMbDownloadingItems = 0;
            }

            @Override
            protected Void doInBackground(StoreEntry... storeEntries) {
                for (int i = 0; i < storeEntries.length; i++) {
                    final StoreEntry entry = storeEntries[i];
                    switch (entry.getType()) {
                        case TYPE_FOLDER:
                            publishProgress(entry);
                            break;
                        case TYPE_COMPONENT:
                            mHasComponentEntry = true;
                            final ComponentEntry component = (ComponentEntry) entry;
                            if (!component.isMandatory())
                                publishProgress(entry);
                            else
                                mMandatoryFound.add(component);
                            if (component.isDownloading())
                                mDownloadingSizeFound = (int) (mDownloadingSizeFound + component.getComponentSizeInMb());
                            break;
                        case TYPE_COMPONENT_GROUP:
                            mHasComponentEntry = true;
                            // Records the index within the input array, which event callbacks
                            // later use as the adapter row to refresh.
                            mGroupPositionsFound.add(i);
                            // fall through
                        case TYPE_GROUP:
                            publishProgress(entry);
                            break;
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(StoreEntry... values) {
                // Each publishProgress call passes a single entry.
                if (values.length == 1) {
                    mMapList.add(values[0]);
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mMandatoryItemsList.addAll(mMandatoryFound);
                mComponentGroupPositions.addAll(mGroupPositionsFound);
                mSizeInMbDownloadingItems = mSizeInMbDownloadingItems + mDownloadingSizeFound;
                // The free-space panel is shown the first time a list holds a component or group,
                // so folder-only lists never show it.
                if (mHasComponentEntry && mEmptySpaceLayout.getVisibility() == View.GONE) {
                    mEmptySpaceLayout.setVisibility(View.VISIBLE);
                    updateFreeSpaceInfo();
                }
                mAdapter.notifyDataSetChanged();
                mSmartProgressBar.stopAndCrossfadeWith(mRecyclerView);
            }
        });
    }

    /**
     * A pending native list request is cancelled so no result arrives after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (mLoading) {
            ComponentManager.nativeCancelRequest();
        }
        ComponentEventsReceiver.unregisterEventsListener(this);
        super.onDestroyView();
    }

    /**
     * Tells the callback this fragment was opened with that it has closed, such as the parent's
     * callback that registers the event listener again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BaseFragmentResultCallback cb = retrieveCallback(BaseFragmentResultCallback.class);

        if (cb != null)
            cb.onFragmentFinished(true);
    }

    /**
     * Events carry only an id. If it is not the remembered entry, or no row is remembered, the
     * adapter is searched and the remembered entry and row are replaced. It returns false when the
     * id is not in the list, and the event is then ignored.
     */
    private boolean checkReselectEntryIfNecessary(String id) {
        boolean result = true;
        if (mEntryBeingDownloaded == null || mEntryBeingDownloadedPosition == -1 || !mEntryBeingDownloaded.getId().equals(id)) {
            final Pair<ComponentEntry, Integer> modifiedEntryPair = mAdapter.findEntry(id);
            if (modifiedEntryPair != null) {
                mEntryBeingDownloaded = modifiedEntryPair.first;
                mEntryBeingDownloadedPosition = modifiedEntryPair.second;
                result = mEntryBeingDownloaded != null;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Frees the pending size and re-reads free space, then sets bar layer 1 to the actual free
     * space and layer 2 to free space minus the remaining pending downloads.
     */
    @Override
    public void onInstallFinished(String id) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.setFinished();
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition);
            mSizeInMbDownloadingItems = (int) (mSizeInMbDownloadingItems - mEntryBeingDownloaded.getComponentSizeInMb());
            updateFreeSpaceValue();
            mProgressAnimation.setProgress(getFreeSpaceInPerc(mFreeSpace), 1);
            setSecondaryProgressBar();
            for (int position : mComponentGroupPositions) {
                // A non-null payload makes RecyclerView rebind the row partly, without a full
                // change animation.
                mAdapter.notifyItemChanged(position, new Object());
            }
        }
    }

    @Override
    public void onUninstallFinished(String id) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.setUninstalled();
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition);
            for (int position : mComponentGroupPositions) {
                mAdapter.notifyItemChanged(position, new Object());
            }
        }
    }

    @Override
    public void onDownloadProgressUpdated(String id, Short progressPercents, Long totalBytes, Long downloadedBytes) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.setProgress(progressPercents);
            // Progress uses a payload so frequent updates rebind the row partly.
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition, new Object());
            for (int position : mComponentGroupPositions) {
                mAdapter.notifyItemChanged(position, new Object());
            }
        }
    }

    /**
     * A waiting install is shown as downloading.
     */
    @Override
    public void onInstallWaiting(String id) {
        if (checkReselectEntryIfNecessary(id)) {
            mEntryBeingDownloaded.startDownloading();
            mAdapter.notifyItemChanged(mEntryBeingDownloadedPosition);
            for (int position : mComponentGroupPositions) {
                mAdapter.notifyItemChanged(position, new Object());
            }
        }
    }

    @Override
    public void onMapAdded(OfflineMapEntry offlineMapEntry) {
        // Nothing to do
    }

    /**
     * Called both for native results and by loadList for groups; it ends loading and runs
     * processMaps through AsyncTaskHelper on a copy of the entries as an array.
     */
    @Override
    public void onListLoaded(ArrayList<StoreEntry> mapList, Boolean isUpdateRequired) {
        mLoading = false;
        AsyncTaskHelper.execute(processMaps(), mapList.toArray(new StoreEntry[mapList.size()]));
    }

    @Override
    public void onStoreMessage(String messageId) { }

    /**
     * On a lost connection the error view shows only if the list is empty, so rows already shown
     * stay visible; a regained connection reloads the list.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (!isConnected) {
            if (mAdapter.getItemCount() <= 0)
                mSmartProgressBar.stopAndShowError();
            mLoading = false;
        } else
            loadList(true);
    }

    /**
     * Replaces %size% with the shortfall in MB and logs an analytics error event before showing
     * the snackbar.
     */
    private void showNotEnoughSpace(long spaceNeeded) {
        final View view = getView();
        if (view != null) {
            String errorMessage = ResourceManager.getCoreString(getActivity(), R.string.anui_error_notEnoughSpace);
            errorMessage = errorMessage.replace("%size%", String.valueOf(spaceNeeded));
            final Snackbar mNotEnoughSpaceSBar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_LONG);
            InfinarioAnalyticsLogger.getInstance(getContext()).track("Error shown", new ErrorInfinarioProvider() {
                @Override
                protected String getErrorText() {
                    return OnlineManageMapsFragment.this.getString(R.string.anui_error_notEnoughSpace);
                }
            });
            setSnackBarWhiteTheme(mNotEnoughSpaceSBar);
            mNotEnoughSpaceSBar.show();
        }
    }

    /**
     * Retry runs onComponentClick again with the same entry and row, repeating the space and
     * network checks, also for regions passed in by downloadAllRegions.
     */
    private void showOffline(final StoreEntry item, final int position) {
        final View view = getView();
        if (view != null) {
            final Snackbar mOfflineSBar = Snackbar.make(view, ResourceManager.getCoreString(view.getContext(), R.string.anui_frw_error_offline), Snackbar.LENGTH_LONG)
                    .setAction(ResourceManager.getCoreString(view.getContext(), R.string.anui_button_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onComponentClick(item, position);
                        }
                    });
            setSnackBarWhiteTheme(mOfflineSBar);
            mOfflineSBar.show();
        }
    }

    private void setSnackBarWhiteTheme(Snackbar snackbar) {
        final View sBarView = snackbar.getView();
        final Context context = sBarView.getContext();
        ((TextView) sBarView.findViewById(R.id.snackbar_text)).setTextColor(UiUtils.getColor(context, R.color.iy));
        snackbar.setActionTextColor(UiUtils.getColor(context, R.color.abc_ic_voice_search_api_material));
        sBarView.setBackgroundColor(UiUtils.getColor(context, R.color.m3));
    }

    /**
     * After product detail closes with forceRefresh, the list is reloaded and the buy-licence
     * container is hidden once a world license exists.
     */
    @Override
    public void onProductDetailFragmentResult(boolean forceRefresh) {
        if (forceRefresh) {
            loadList(true);
            LicenseInfo.nativeHasWorldLicenseAsync(new ObjectHandler.ResultListener<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result)
                        UiUtils.makeViewVisible(mBuyLicenceContainer, false, true);
                }
            });
        }
    }

    /**
     * The button opens product detail for a fixed product id with this fragment as callback, so
     * onProductDetailFragmentResult gets its result.
     */
    protected void setupBuyLicenseContainer() {
        UiUtils.makeViewVisible(mBuyLicenceContainer, true);
        mBuyLicenceContainer.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putString("product_id", "voucher-upgrade");
                data.putString("product_id_parent", null);
                Fragments.getBuilder(getActivity(), R.id.layer_dashboard)
                        .forClass(ProductDetailFragment.class)
                        .withTag("fragment_brilabex_store_tag")
                        .setData(data)
                        .addToBackStack(true)
                        .setCallback(OnlineManageMapsFragment.this)
                        .add();
            }
        });
    }
}
