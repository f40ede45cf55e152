/*
 * Shows the installed offline maps and lets the user manage them. It has two modes: the top-level
 * maps, or, when a parent entry comes in the arguments, only that parent's regions. From here the
 * user can delete rows, drill into regions, open the online fragment to add maps, and run a
 * pending update. onCreate picks the mode and fills mMapList, and onCreateView registers a
 * components listener whose callbacks drive row progress, install completion, update-list loading
 * and map additions. The update queues, their byte totals and the in-progress flags are shared by
 * that listener, the update button, deletion and stopUpdate, so every path that drops a queued
 * component also lowers mUpdateSize and mOverallDeltaUpdateSize.
 */
package com.brilabex.aura.managemaps.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.appcompat.R;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.CountrySplitTeaserDialogFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.helper.TransitionManagerCompat;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.ComponentsListenerAdapter;
import com.brilabex.aura.managemaps.adapter.OfflineMapsAdapter;
import com.brilabex.aura.managemaps.comparator.UpdatePriorityComparator;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fragment.FullTextSearchFragment;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;
import com.brilabex.aura.utils.DownloadProgressManager;
import com.brilabex.aura.utils.LinearLayoutManagerWrapper;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;
import com.brilabex.aura.views.helper.DividerItemDecoration;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Registers itself with the host activity for back presses (onCreate/onDestroy) and with the
 * adapter for row clicks (initViews), so it receives both through these interfaces rather than
 * through separate listener objects.
 */
public class OfflineManageMapsFragment extends AbstractManageMapsFragment implements BackPressedListener, OfflineMapsAdapter.OnItemClickListener {

    private OfflineMapsAdapter mAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    private FloatingActionButton mFab;
    private LinearLayoutManagerWrapper mLayoutManager;

    /**
     * Stays null in top-level mode; otherwise it is read from the "offline_map_entry" argument,
     * and its region list is edited directly as regions are deleted.
     */
    private OfflineMapEntry mParentOfflineMapEntry = null;
    /**
     * 0 lists top-level maps and 1 lists the regions of mParentOfflineMapEntry; onCreate derives
     * it solely from whether a parent entry was passed.
     */
    private int mManageMapsMode = 0;
    /**
     * Backing list of the adapter, which initViews builds over this same instance, so every add,
     * set or remove here must be followed by a notify call on mAdapter for the rows to stay in
     * step.
     */
    private final List<OfflineMapEntry> mMapList = new ArrayList<>();
    /**
     * Component entries that DownloadProgressManager reported as installing at the last sync;
     * addComponentEntriesToOfflineEntries diffs the next report against it to know which rows to
     * add or drop.
     */
    private final List<ComponentEntry> mInstallingMapList = new ArrayList<>();
    /**
     * Single components queued for update, deduplicated by id in addMapToUpdate and sorted with
     * UpdatePriorityComparator once the store list has been processed.
     */
    private final List<ComponentEntry> mUpdateComponentList = new ArrayList<>();
    /**
     * Component groups queued for update; each group's sub-component list is trimmed to updatable
     * entries and shrinks as sub-components finish, and an emptied group leaves this list.
     */
    private final List<ComponentGroupEntry> mUpdateComponentGroupList = new ArrayList<>();
    /**
     * Created in onCreateView and unregistered in onDestroyView, so its callbacks only arrive
     * while a view and adapter exist.
     */
    private ComponentsListenerAdapter mComponentsListenerAdapter;

    /**
     * Starts from the "fragment_has_update" argument and is cleared in hideUpdateLayout once
     * nothing is left to update; while set, the update bar is shown and the FAB is blocked.
     */
    private boolean mHasUpdate;
    private View mUpdateLayout;
    private ModernViewSwitcher mUpdateButton;
    private STextView mUpdateButtonTitle;
    private STextView mUpdateButtonSize;
    /**
     * Sum of the full sizes of the queued components and groups, shown on the update button and in
     * the mobile-data warning; addMapToUpdate and addComponentGroupToUpdate add to it, the remove
     * methods subtract.
     */
    private long mUpdateSize;
    /**
     * Set by updateAllMaps and cleared by stopUpdate or hideUpdateLayout; while true, back and
     * navigation ask before leaving and row clicks ask to stop instead of acting.
     */
    private boolean mIsUpdateInProgress;
    /**
     * Cached row for download progress whose id matches neither a map id nor a queued group; with
     * the position below it spares rescanning mMapList on every progress tick, and -1 means no
     * cached row.
     */
    private OfflineMapEntry mSelectedEntry = null;
    private int mSelectedEntryPosition = -1;
    /**
     * Sum of delta sizes, each being the new size minus the installed size, used by updateAllMaps
     * to preview the free space left after updating.
     */
    private long mOverallDeltaUpdateSize;
    /**
     * True from getUpdateList until onListLoaded or the final failed retry; a second load is not
     * started while set, and onDestroyView cancels the native request if it is still true.
     */
    private boolean mIsLoadingUpdate;
    /**
     * Captured in onCreate only when an update is pending, so hideUpdateLayout can offer the FTS
     * teaser only when FTS was missing before the update.
     */
    private boolean hadFtsBeforeUpdate;

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);

        if (mManageMapsMode == 1) {
            toolbar.setTitle(mParentOfflineMapEntry.getName());
            toolbar.inflateMenu(com.direction.offlinenavigation.offlinegps.offline.maps.R.menu.menu_manage_regions, UiUtils.getColor(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.color.iy));
            toolbar.setOnMenuItemClickListener(item -> {
                boolean handled = false;
                if (item.getItemId() == com.direction.offlinenavigation.offlinegps.offline.maps.R.id.action_delete_all_regions) {
                    deleteAll();
                    handled = true;
                }
                return handled;
            });
        }
        else {
            toolbar.setTitle(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_settings_map_manage);
        }

        // Navigation while an update runs goes through the leave dialog, which stops the update
        // before leaving; otherwise it leaves at once.
        toolbar.setNavigationOnClickListener(v -> {
            if (mIsUpdateInProgress) {
                showLeaveUpdateDialog();
            }
            else {
                performHomeAction();
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;

        // getArguments is dereferenced here before the null check below, so this fragment must
        // always be created with an arguments bundle.
        mHasUpdate = getArguments().getBoolean("fragment_has_update", false);

        if (mHasUpdate) {
            hadFtsBeforeUpdate = BrilabexHelper.isFTSAvailable();
        }

        OfflineHomeActivity activity = (OfflineHomeActivity) getActivity();
        // Paired with unregisterBackPressedListener in onDestroy; the activity then routes back
        // presses to onBackPressed here.
        activity.registerBackPressedListener(this);

        bundle = getArguments();
        if (bundle != null) {
            mParentOfflineMapEntry = bundle.getParcelable("offline_map_entry");
        }

        // The mode depends only on the parcelable parent entry, so a region screen is always the
        // same fragment class opened by showMapRegions with that entry.
        mManageMapsMode = (mParentOfflineMapEntry == null) ? 0 : 1;
        // Region mode fills mMapList synchronously from the parent's regions before any view
        // exists; top-level mode fetches maps asynchronously and finishes in initLoadInternal when
        // the callback fires.
        if(mManageMapsMode == 1){
            initLoadRegions(activity.getDownloadProgressManager());
        }else{
            initLoad(activity.getDownloadProgressManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // A CoordinatorLayout created in code serves as the root so populateView can clear and
        // re-inflate the layout into it on configuration changes while the fragment keeps the same
        // root view.
        mCoordinatorLayout = new CoordinatorLayout(activity);
        mCoordinatorLayout.setBackgroundColor(UiUtils.getColor(activity, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.abc_ratingbar_indicator_material));

        mComponentsListenerAdapter = new ComponentsListenerAdapter() {
            @Override
            public void onUninstallFinished(String id) {
                updateFreeSpaceInfo();
            }

            @Override
            public void onInstallWaiting(String id) {
                Pair<Integer, OfflineMapEntry> mapEntryPair = getMapById(id);
                if (mapEntryPair == null) {
                    mapEntryPair = getUpdatingMapBySubRegionId(id);
                }
                if (mapEntryPair != null) {
                    mapEntryPair.second.setBeingUpdated();
                    mAdapter.notifyItemChanged(mapEntryPair.first);
                }
            }

            @Override
            public void onDownloadProgressUpdated(String id, Short progress, Long total, Long downloaded) {
                Pair<Integer, OfflineMapEntry> mapEntryPair = getMapById(id);
                if (mapEntryPair != null) {
                    mapEntryPair.second.setProgress(progress);
                    mAdapter.notifyItemChanged(mapEntryPair.first);
                }
                else {
                    ComponentGroupEntry componentGroupEntry = getUpdatingComponentGroupBySubRegionId(id);
                    if (componentGroupEntry != null) {
                        mapEntryPair = getMapByIso(componentGroupEntry.getISO());
                        if (mapEntryPair != null) {
                            // Finished sub-components have already been removed from the group, so
                            // the done count is the count before update minus those remaining.
                            // Example: 4 before, 1 left at 50% gives modelNumber 3 and
                            // (3*100+50)/4 = 87.
                            int size = componentGroupEntry.getComponentCountBeforeUpdate();
                            @SuppressWarnings("UnnecessaryLocalVariable")
                            int modelNumber = size - componentGroupEntry.getSubComponents().size();
                            mapEntryPair.second.setProgress((short) ((modelNumber * 100 + progress) / size));
                            mAdapter.notifyItemChanged(mapEntryPair.first);
                        }
                    }
                    else {
                        // The cached row is reused only if it still exists and has this id;
                        // otherwise the first online-component row with this id is searched for
                        // and cached.
                        if (mSelectedEntry == null || mSelectedEntryPosition == -1 || !mSelectedEntry.getId().equals(id)) {
                            for (int i = 0; i < mMapList.size(); i++) {
                                OfflineMapEntry temp = mMapList.get(i);
                                if (temp.isOnlineComponent() && id.equals(temp.getId())) {
                                    mSelectedEntry = temp;
                                    mSelectedEntryPosition = i;
                                    break;
                                }
                            }
                        }

                        // If no row matched, the event is ignored and the cache keeps its previous
                        // state.
                        if (mSelectedEntry != null && mSelectedEntryPosition != -1) {
                            mSelectedEntry.setProgress(progress);
                            mAdapter.notifyItemChanged(mSelectedEntryPosition);
                        }
                    }
                }
            }

            @Override
            public void onConnectionChanged(Boolean connected) {
                if (mHasUpdate && !mIsUpdateInProgress) {
                    if (!connected) {
                        showNoInternetConnectionButton();
                    }
                    else if (mUpdateComponentList.isEmpty() && mUpdateComponentGroupList.isEmpty()) {
                        getUpdateList();
                    }
                    else {
                        showReadyToUpdateView();
                    }
                }
            }

            @Override
            public void onInstallFinished(String id) {
                // The row loses its modifying flag, and the id then leaves both the installing
                // snapshot and the update queues, which may empty a group and reset its row.
                Pair<Integer, OfflineMapEntry> mapEntryPair = getMapById(id);
                if (mapEntryPair != null) {
                    mapEntryPair.second.setBeingModified(false);
                    mAdapter.notifyItemChanged(mapEntryPair.first);
                }
                removeMapFromInstall(id);

                removeMapFromUpdate(id);
                // Once both queues are empty the update is complete: free space is refreshed,
                // every row still flagged as updating is reset, and the update bar is hidden.
                if (mUpdateComponentList.isEmpty() && mUpdateComponentGroupList.isEmpty()) {
                    updateFreeSpaceInfo();
                    for (int i = 0; i < mMapList.size(); i++) {
                        OfflineMapEntry entry = mMapList.get(i);
                        if (entry.isBeingUpdated()) {
                            entry.resetBeingUpdated();
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                    hideUpdateLayout(getContext());
                }
            }

            @Override
            public void onListLoaded(ArrayList<StoreEntry> list, Boolean success) {
                mIsLoadingUpdate = false;
                mUpdateComponentList.clear();
                mUpdateComponentGroupList.clear();
                mUpdateSize = 0;
                mOverallDeltaUpdateSize = 0;
                for (StoreEntry entry : list) {
                    if (entry instanceof ComponentEntry) {
                        ComponentEntry componentEntry = (ComponentEntry) entry;
                        // Mandatory components are queued without checking for an installed map,
                        // so they carry whatever delta size they arrived with.
                        if (componentEntry.isMandatory()) {
                            addMapToUpdate(componentEntry);
                        }
                        else if (componentEntry.isUpdateAvailable()) {
                            // An optional update is queued only when an installed row's ISO equals
                            // the component's region. The row takes the component's id so later
                            // progress and install callbacks find it through getMapById. Example:
                            // sizes 500 and 420 give a delta of 80.
                            for (OfflineMapEntry offlineMapEntry : mMapList) {
                                if (offlineMapEntry.getIso().equals(componentEntry.getRegion())) {
                                    offlineMapEntry.setId(entry.getId());
                                    componentEntry.setDeltaUpdateSize(componentEntry.getSize() - offlineMapEntry.getSize());
                                    addMapToUpdate(componentEntry);
                                    break;
                                }
                            }
                        }
                    }
                    else if (entry instanceof ComponentGroupEntry) {
                        ComponentGroupEntry componentGroupEntry = (ComponentGroupEntry) entry;
                        if (componentGroupEntry.isUpdateAvailable()) {
                            // The group's delta is its update size minus the installed row's size
                            // when a row with its ISO exists; the group is queued even without
                            // such a row.
                            Pair<Integer, OfflineMapEntry> mapEntryPair = getMapByIso(componentGroupEntry.getISO());
                            if (mapEntryPair != null) {
                                componentGroupEntry.setDeltaUpdateSize(componentGroupEntry.getUpdateSize() - mapEntryPair.second.getSize());
                            }
                            addComponentGroupToUpdate(componentGroupEntry);
                        }
                    }
                }

                // Sorting happens only after all entries are queued, and it sets the order
                // updateAllMaps installs in and getRequiredSpace walks.
                if (!mUpdateComponentList.isEmpty() || !mUpdateComponentGroupList.isEmpty()) {
                    Collections.sort(mUpdateComponentList, new UpdatePriorityComparator());
                    Collections.sort(mUpdateComponentGroupList, new UpdatePriorityComparator());
                    showReadyToUpdateView();
                }
                else {
                    hideUpdateLayout(getContext());
                }
            }

            @Override
            public void onMapAdded(OfflineMapEntry mapAdded) {
                if (addMapToList(mapAdded)) {
                    Collections.sort(mMapList, OfflineMapEntry.OfflineMapEntryNameComparator);
                    mAdapter.notifyDataSetChanged();
                }
                updateFreeSpaceInfo();
            }
        };
        // Registration happens before populateView, so any callback arriving after this point
        // finds mAdapter set by initViews.
        mComponentsListenerAdapter.register();

        // Passing false leaves the FAB unshown here; initLoadInternal animates it in once data is
        // loaded, and onConfigurationChanged passes true because data is already present.
        populateView(inflater, mCoordinatorLayout, false);

        return mCoordinatorLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The teaser check needs a created view because the dialog is shown through the fragment
        // manager.
        showCountrySplitTeaserDialog();
    }

    /**
     * Adds a map entry to the correct list according to if we are in the region manager view or normal one.
     *
     * @param mapEntry OfflineMapEntry to be added
     * @return true if the entry has been added to list, false otherwise
     */
    private boolean addMapToList(OfflineMapEntry mapEntry) {
        // Routing depends on two facts: whether the ISO is a child (longer than three characters)
        // and whether this is region mode. In top-level mode a child goes under a parent row,
        // which is created if missing. In region mode, children of other parents and "01" entries
        // other than "can01" are refused. A parent in top-level mode, or a child in region mode,
        // becomes its own row. A parent in region mode is refused.
        boolean isEntryAdded = true;
        String iso = mapEntry.getIso();
        boolean isChildEntry = iso.length() > 3;
        boolean isRegionMode = mManageMapsMode == 1;

        if (!isRegionMode && isChildEntry) {
            // Make sure that the parent entry is fetched or created and add the subregion.
            OfflineMapEntry parentEntry = getOrCreateParentOfflineMapEntry(mapEntry.getIso());
            parentEntry.addRegion(mapEntry);
        }
        else if (isRegionMode && isChildEntry && (!iso.startsWith(mParentOfflineMapEntry.getIso()) || (iso.endsWith("01") && !iso.equalsIgnoreCase("can01")))) {
            // Hide parent or non parent related entry in manager view.
            isEntryAdded = false;
        }
        else if (isRegionMode == isChildEntry) {
            // Add parent entry to the main list.
            int mapIndex = findMap(mapEntry);
            // findMap matches by ISO prefix, so an existing row whose ISO starts the new one is
            // replaced in place; for example, adding "xyz" replaces a previously synthesized "xyz"
            // parent row instead of duplicating it.
            if (mapIndex > -1) {
                mMapList.set(mapIndex, mapEntry);
            }
            else {
                mMapList.add(mapEntry);
            }
        }
        else {
            // Skip all parent entries in manager view. Already displayed in the upper toolbar.
            isEntryAdded = false;
        }

        return isEntryAdded;
    }

    /**
     * The parent ISO is the first three characters of the child ISO, matched case-insensitively. A
     * missing parent is created with size 0 and a name from the core string
     * "hierarchy.iso.<parent>", and appended unsorted, so callers re-sort afterwards.
     */
    private OfflineMapEntry getOrCreateParentOfflineMapEntry(String childIso) {
        String parentIso = childIso.substring(0,3);
        OfflineMapEntry result;
        // Is the parent entry already created?

        for (OfflineMapEntry entry : mMapList) {
            if (entry.getIso().compareToIgnoreCase(parentIso) == 0) {
                result = entry;
                return result;
            }
        }

        //parent entry not created -> add to mMapList
        String parentName = ResourceManager.getCoreString("hierarchy.iso." + parentIso);
        OfflineMapEntry parentEntry = new OfflineMapEntry(parentIso, parentName,0);
        mMapList.add(parentEntry);
        result = parentEntry;

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        populateView(LayoutInflater.from(getContext()), mCoordinatorLayout, true);
    }

    /**
     * removeAllViewsInLayout empties the root before inflating into it, so repeated calls never
     * stack layouts. The update bar is then restored from the flags. Switcher index 0 means
     * loading, 1 ready or updating, 2 no connection, and 3 retry after failed loads.
     */
    private void populateView(LayoutInflater inflater, ViewGroup viewGroup, boolean showFabImmediately) {
        viewGroup.removeAllViewsInLayout();
        final View view = inflater.inflate(com.direction.offlinenavigation.offlinegps.offline.maps.R.layout.fragment_offline_manage_maps, viewGroup);

        initViews(view, showFabImmediately);
        if (mHasUpdate) {
            if (mIsUpdateInProgress) {
                mUpdateButton.switchTo(1);
                showUpdatingView();
            }
            else {
                if (!ConnectionManager.nativeIsConnected()) {
                    showNoInternetConnectionButton();
                }
                else if (mUpdateComponentList.isEmpty() && mUpdateComponentGroupList.isEmpty()) {
                    // A load already running, for example one started before a rotation, is not
                    // started again; the rebuilt button just stays disabled until onListLoaded
                    // arrives.
                    if (!mIsLoadingUpdate) {
                        getUpdateList();
                    }
                    else {
                        mUpdateButton.setEnabled(false);
                    }
                }
                else {
                    showReadyToUpdateView();
                }
            }
            mUpdateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the first entry with this id; breaking right after the removal keeps the
     * for-each iterator from advancing over the modified list.
     */
    private void removeMapFromInstall(String mapId) {
        for (ComponentEntry mapEntry : mInstallingMapList) {
            if (mapId.equals(mapEntry.getId())) {
                mInstallingMapList.remove(mapEntry);
                break;
            }
        }
    }

    /**
     * Returns the position together with the entry because the position is the adapter position
     * needed for notifyItemChanged; it returns null for a null id, an empty list or no match.
     */
    private Pair<Integer, OfflineMapEntry> getMapById(String mapId) {
        if (mapId == null || mMapList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < mMapList.size(); i++) {
            OfflineMapEntry entry = mMapList.get(i);
            if (mapId.equals(entry.getId())) {
                return new Pair<>(i, entry);
            }
        }
        return null;
    }

    /**
     * Searches the current, already trimmed sub-component lists, so a sub-component that has
     * finished and been removed no longer maps to its group.
     */
    private ComponentGroupEntry getUpdatingComponentGroupBySubRegionId(String subId) {
        for (ComponentGroupEntry entry : mUpdateComponentGroupList) {
            for (ComponentEntry componentEntry : entry.getSubComponents()) {
                if (subId.equals(componentEntry.getId())) {
                    return entry;
                }
            }
        }
        return null;
    }

    private Pair<Integer, OfflineMapEntry> getUpdatingMapBySubRegionId(String subId) {
        ComponentGroupEntry componentGroupEntry = getUpdatingComponentGroupBySubRegionId(subId);
        return componentGroupEntry != null ? getMapByIso(componentGroupEntry.getISO()) : null;
    }

    /**
     * Matching here is exact and case-sensitive, unlike the case-insensitive parent lookup in
     * getOrCreateParentOfflineMapEntry.
     */
    private Pair<Integer, OfflineMapEntry> getMapByIso(String componentGroupIso) {
        if (componentGroupIso == null || mMapList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < mMapList.size(); i++) {
            OfflineMapEntry entry = mMapList.get(i);
            if (componentGroupIso.equals(entry.getIso())) {
                return new Pair<>(i, entry);
            }
        }
        return null;
    }

    /**
     * A new layout manager and adapter are created on each call, both over the shared mMapList. In
     * region mode the FAB is removed from the hierarchy and set to null, which is why every later
     * FAB access checks for null.
     */
    private void initViews(View view, boolean showFabImmediately) {
        final Context context = view.getContext();

        RecyclerView recyclerview = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.mapsRecycler);
        recyclerview.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManagerWrapper(context);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(UiUtils.getDrawable(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.drawable.g1)));

        initUpdateLayout(view);

        // The third argument tells the adapter whether this is top-level mode.
        mAdapter = new OfflineMapsAdapter(mMapList, context, mManageMapsMode == 0);
        mAdapter.setOnItemClickListener(this);

        recyclerview.setAdapter(mAdapter);

        mEmptySpaceText = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.mapsEmptySpaceText);
        ProgressBar emptySpaceProgressBar = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.mapsEmptySpaceProgressBar);
        mProgressAnimation = new ProgressBarAnimation(emptySpaceProgressBar);
        updateFreeSpaceInfo();

        mFab = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.mapsFloatingButton);
        if (mManageMapsMode == 1) {
            ((ViewGroup) mFab.getParent()).removeView(mFab);
            mFab = null;
        }
        else {
            mFab.post(() -> mFab.requestLayout());
            // The FAB tint reflects mHasUpdate when the view is built; hideUpdateLayout switches
            // it back to the normal color once the update bar goes away.
            mFab.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getColor(context, mHasUpdate ? com.direction.offlinenavigation.offlinegps.offline.maps.R.color.i7 : com.direction.offlinenavigation.offlinegps.offline.maps.R.color.i_)));
            // Adding maps is refused with a snackbar while an update is pending or the device is
            // offline. Otherwise OnlineManageMapsFragment opens with the same arguments, and its
            // finish callback merges newly installing items into the list.
            mFab.setOnClickListener(v -> {
                if (mHasUpdate) {
                    showSnackbar(v, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_snack_text);
                }
                else if (!ConnectionManager.nativeIsConnected()) {
                    showSnackbar(v, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_frw_error_offline);
                }
                else {
                    Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_dashboard)
                            .withTag("fragment_manage_maps")
                            .forClass(OnlineManageMapsFragment.class)
                            .setData(getArguments())
                            .setAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .addToBackStack(true)
                            .setCallback((BaseFragmentResultCallback) success -> {
                                // The callback can fire after this fragment has lost its activity,
                                // hence the null checks before the installing items are merged,
                                // sorted and redrawn.
                                final OfflineHomeActivity activity1 = (OfflineHomeActivity) getActivity();
                                if (activity1 != null) {
                                    DownloadProgressManager manager = activity1.getDownloadProgressManager();
                                    if (manager != null) {
                                        addComponentEntriesToOfflineEntries(manager.getInstallingItems());
                                        Collections.sort(mMapList, OfflineMapEntry.OfflineMapEntryNameComparator);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            })
                            .add();
                }
            });
            if (showFabImmediately) {
                showFabWithAnimation(context);
            }

            // After a row-removal animation the FAB is shown again if it is hidden and the list no
            // longer needs scrolling.
            DefaultItemAnimator animator = new DefaultItemAnimator() {
                @Override
                public void onRemoveFinished(RecyclerView.ViewHolder item) {
                    if (mFab != null && !mFab.isShown() && !isRecyclerViewScrollable()) {
                        mFab.show();
                    }
                }
            };
            // Change animations are turned off so frequent notifyItemChanged calls from progress
            // updates rebind rows in place instead of cross-fading them.
            animator.setSupportsChangeAnimations(false);
            recyclerview.setItemAnimator(animator);
        }
    }

    /**
     * A null context, as when getContext is called on a detached fragment, skips the animation
     * entirely.
     */
    private void showFabWithAnimation(Context context) {
        if (context != null) {
            mFab.setVisibility(View.VISIBLE);
            Animation fabGrow = AnimationUtils.loadAnimation(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.anim.m);
            fabGrow.setDuration(400);
            mFab.startAnimation(fabGrow);
        }
    }

    /**
     * The list counts as scrollable when fewer than all items are completely visible. Example:
     * with 10 items and rows 0 to 6 fully visible, 6 - 0 < 9 gives true; with all ten visible, 9 <
     * 9 gives false.
     */
    public boolean isRecyclerViewScrollable() {
        return mLayoutManager.findLastCompletelyVisibleItemPosition() - mLayoutManager.findFirstCompletelyVisibleItemPosition() < mAdapter.getItemCount() - 1;
    }

    private void showNoInternetConnectionButton() {
        mUpdateButton.setEnabled(false);
        mUpdateButton.switchTo(2);
    }

    private void showReadyToUpdateView() {
        mUpdateButton.switchTo(1);
        setUpdateLayoutUpdating(false);
    }

    private void showUpdatingView() {
        setUpdateLayoutUpdating(true);
        if (mFab != null)
            mFab.setVisibility(View.GONE);
    }

    /**
     * Before anything downloads, the free-space bar previews space minus the summed deltas; for
     * example, 2000 MB free and a 300 MB delta previews 1700 MB.
     */
    private void updateAllMaps() {
        mIsUpdateInProgress = true;
        showUpdatingView();

        long updateSizeInMb = TrackerUtils.bytesToMegabytes(mOverallDeltaUpdateSize);
        mProgressAnimation.setProgress(getFreeSpaceInPerc(mFreeSpace - updateSizeInMb), 2);

        // Single components go in one batch call with a copy of the queue, so the native side gets
        // a list independent of later removals from mUpdateComponentList.
        ComponentManager.nativeInstall(new ArrayList<>(mUpdateComponentList));
        // Group sub-components are installed one call at a time with their index and parent index,
        // in group order, then sub-component order.
        for (ComponentGroupEntry componentGroupEntry : mUpdateComponentGroupList) {
            for (ComponentEntry componentEntry : componentGroupEntry.getSubComponents()) {
                ComponentManager.nativeInstall(componentEntry.getId(), componentEntry.getIndex(), componentEntry.getParentIndex());
            }
        }
    }

    /**
     * A duplicate id returns early, so the totals grow only for entries really added.
     */
    private void addMapToUpdate(ComponentEntry componentEntryToAdd) {
        for (ComponentEntry componentEntryFromList : mUpdateComponentList) {
            if (componentEntryFromList.getId().equals(componentEntryToAdd.getId())) {
                return;
            }
        }
        mUpdateComponentList.add(componentEntryToAdd);
        mUpdateSize += componentEntryToAdd.getSize();
        mOverallDeltaUpdateSize += componentEntryToAdd.getDeltaUpdateSize();
    }

    /**
     * The group's own sub-component list is trimmed in place, so later progress, finish and space
     * calculations see only updatable parts. A group with none left is not queued, and its size is
     * not counted.
     */
    private void addComponentGroupToUpdate(ComponentGroupEntry componentGroupEntry) {
        final List<ComponentEntry> subComponents = componentGroupEntry.getSubComponents();
        final ListIterator<ComponentEntry> iter = subComponents.listIterator();
        while (iter.hasNext()) {
            ComponentEntry componentEntry = iter.next();
            if (!componentEntry.isUpdateAvailable()) {
                iter.remove();
            }
        }
        if (!subComponents.isEmpty()) {
            // Records the trimmed count as the denominator of the group progress formula; for
            // example, 5 sub-components with 2 updatable records 2.
            componentGroupEntry.setComponentCountBeforeUpdate(subComponents.size());
            mUpdateComponentGroupList.add(componentGroupEntry);
            mUpdateSize += componentGroupEntry.getUpdateSize();
            mOverallDeltaUpdateSize += componentGroupEntry.getDeltaUpdateSize();
        }
    }

    /**
     * Removal lowers both totals by the component's own sizes and refreshes the free-space value
     * so the bar matches the remaining queue.
     */
    private void removeComponentFromUpdate(ComponentEntry componentEntry) {
        mUpdateComponentList.remove(componentEntry);
        mUpdateSize -= componentEntry.getSize();
        mOverallDeltaUpdateSize -= componentEntry.getDeltaUpdateSize();
        updateFreeSpaceValue();
    }

    /**
     * Single components are checked before group sub-components. The method returns right after a
     * removal so no iterator continues over a modified list, and a group whose last sub-component
     * goes is removed together with its totals.
     */
    private void removeMapFromUpdate(String mapId) {
        for (ComponentEntry mapEntry : mUpdateComponentList) {
            if (mapId.equals(mapEntry.getId())) {
                removeComponentFromUpdate(mapEntry);
                return;
            }
        }
        for (ComponentGroupEntry componentGroupEntry : mUpdateComponentGroupList) {
            List<ComponentEntry> subComponents = componentGroupEntry.getSubComponents();
            for (ComponentEntry componentEntry : subComponents) {
                if (mapId.equals(componentEntry.getId())) {
                    subComponents.remove(componentEntry);
                    if (subComponents.isEmpty()) {
                        removeComponentGroupFromUpdate(componentGroupEntry);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Besides lowering totals, the group's map row is reset, losing its modifying and updating
     * flags, restoring its size and being redrawn.
     */
    private void removeComponentGroupFromUpdate(ComponentGroupEntry componentGroupEntry) {
        mUpdateComponentGroupList.remove(componentGroupEntry);
        mUpdateSize -= componentGroupEntry.getSize();
        mOverallDeltaUpdateSize -= componentGroupEntry.getDeltaUpdateSize();
        updateFreeSpaceValue();
        Pair<Integer, OfflineMapEntry> offlineMapEntryPair = getMapByIso(componentGroupEntry.getISO());
        if (offlineMapEntryPair != null) {
            OfflineMapEntry mapEntry = offlineMapEntryPair.second;
            mapEntry.setBeingModified(false);
            mapEntry.resetBeingUpdated();
            mapEntry.resetSize();
            mAdapter.notifyItemChanged(offlineMapEntryPair.first);
        }
    }

    /**
     * The button is disabled while updating, and its text switches between the remaining and total
     * size wording.
     */
    private void setUpdateLayoutUpdating(boolean isUpdating) {
        mUpdateButton.setEnabled(!isUpdating);
        setUpdateText(isUpdating);
    }

    /**
     * A null context means the fragment is detached, and nothing happens then. Otherwise the FTS
     * teaser may be offered asynchronously, the bar hides with a transition, both update flags
     * clear, and the FAB returns to its normal tint and visibility.
     */
    private void hideUpdateLayout(Context context) {
        if (context != null) {
            if (mHasUpdate && !hadFtsBeforeUpdate) {
                BrilabexHelper.isFTSAvailableAsync(isFtsSearchAvailable -> {
                    if (isFtsSearchAvailable) {
                        showFtsSearchDialog();
                    }
                });
            }

            TransitionManagerCompat.beginDelayedTransition((ViewGroup) mUpdateLayout.getParent());
            mUpdateLayout.setVisibility(View.GONE);
            mIsUpdateInProgress = false;
            mHasUpdate = false;
            if (mFab != null) {
                mFab.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.i_)));
                mFab.setVisibility(View.VISIBLE);
            }
            // The stored update counter is reset so the pending-update indicator elsewhere can
            // clear.
            SettingsManager.nativeResetUpdateNumberAsync();
        }
    }

    /**
     * The positive button leaves this screen, then opens the full-text search overlay once the
     * installed map count arrives, passing whether any map is installed.
     */
    private void showFtsSearchDialog() {
        new CustomDialogFragment.Builder(getContext())
                .title(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_teasing_ready_title)
                .body(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_teasing_ready_text)
                .negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_rating_dialog_later, null)
                .positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_search_fts_teasing_ready_try_button, (dialog, which) -> {
                    performHomeAction();
                    ComponentManager.nativeGetInstalledMapCountAsync(installedMapCount -> {
                        Bundle data = new Bundle();
                        data.putBoolean("HAS_INSTALLED_MAP", installedMapCount > 0);
                        Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_overlay)
                                .forClass(FullTextSearchFragment.class)
                                .withTag("full_text_search")
                                .setData(data)
                                .addToBackStack(true)
                                .replace();
                    });
                })
                .build()
                .showAllowingStateLoss("fts_teaser_dialog");
    }

    /**
     * The preference flag is written on the first visit whether or not the dialog was shown, so
     * the check runs only once and later visits never show it.
     */
    private void showCountrySplitTeaserDialog() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (!sharedPreferences.getBoolean(getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.country_split_teaser_dialog), false)) {
            if (mHasUpdate) {
                CountrySplitTeaserDialogFragment.newInstance().show(getFragmentManager(), "CountrySplitTeaserDialogFragment");
            }
            sharedPreferences
                    .edit()
                    .putBoolean(getString(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.country_split_teaser_dialog), true)
                    .apply();
        }
    }

    /**
     * Both texts format mUpdateSize in megabytes into a core string template.
     */
    private void setUpdateText(boolean isUpdating) {
        if (isUpdating) {
            mUpdateButtonTitle.setCoreText(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_button_updating);
            mUpdateButtonSize.setCoreText(String.format(ResourceManager.getCoreString(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_button_remaining), TrackerUtils.getSizeInMbString(mUpdateSize)));
        }
        else {
            mUpdateButtonTitle.setCoreText(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_button_update);
            mUpdateButtonSize.setCoreText(String.format(ResourceManager.getCoreString(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_button_size), TrackerUtils.getSizeInMbString(mUpdateSize)));
        }
    }

    /**
     * The button texts are set later by setUpdateText, through showReadyToUpdateView or
     * showUpdatingView, once the state is known.
     */
    private void initUpdateLayout(View view) {
        mUpdateLayout = view.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.updateLayout);

        mUpdateButton = mUpdateLayout.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.updateButton);
        // the button texts are set once the update list is loaded

        mUpdateButtonTitle = mUpdateButton.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.updateButtonTitle);
        mUpdateButtonSize = mUpdateButton.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.updateButtonSize);

        mUpdateButton.setOnClickListener(v -> {
            // Index 3 is the state reached after getUpdateList gave up, so a click there retries
            // the load instead of starting the update.
            if (mUpdateButton.getCurrentIndex() == 3) {
                getUpdateList();
            }
            else {
                // An empty queue at click time means nothing is left to do, so the bar is simply
                // hidden.
                if (mUpdateComponentList.isEmpty() && mUpdateComponentGroupList.isEmpty()) {
                    hideUpdateLayout(v.getContext());
                }
                else {
                    // Both values are in megabytes; for example, a required 900 against 850 free
                    // shows the not-enough-space snackbar.
                    long freeSpace = TrackerUtils.getFreeDiskSpaceInMegabytes(v.getContext());
                    long requiredSpace = TrackerUtils.bytesToMegabytes(getRequiredSpace());
                    if (requiredSpace >= freeSpace) {
                        showSnackbar(v, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_error_notEnoughSpace);
                    }

                    if (!ConnectionManager.nativeIsConnected()) {
                        showSnackbar(v, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_frw_error_offline);
                    }
                    else {
                        Context context = getActivity();
                        // On a non-Wi-Fi connection the update starts only after the user confirms
                        // a dialog showing the total size; on Wi-Fi it starts at once.
                        if (!ConnectionManager.isWifiConnected(context)) {
                            new CustomDialogFragment.Builder(context)
                                    .title(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_frw_download)
                                    .body(ResourceManager.getCoreString(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_frw_download_message).replace("%size%", TrackerUtils.getSizeInMbString(mUpdateSize)))
                                    .negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_cancel, null)
                                    .positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_download, (dialog, which) -> updateAllMaps())
                                    .build()
                                    .showAllowingStateLoss("wifi_warning");
                        }
                        else {
                            updateAllMaps();
                        }
                    }
                }
            }
        });
    }

    /**
     * The required space is the peak of a running total in queue order. Each new size is added,
     * the peak is recorded, and then the old size is subtracted as if freed after replacement.
     * Example: A (new 300, old 250) then B (new 500, old 480) gives 300, then 50, then 550, then
     * 70, so the result is 550.
     */
    private long getRequiredSpace() {
        long result = 0, tmpResult = 0;
        for (ComponentEntry componentEntry : mUpdateComponentList) {
            tmpResult += componentEntry.getSize();
            if (tmpResult > result) {
                result = tmpResult;
            }

            tmpResult -= componentEntry.getSizeBeforeUpdate();
        }

        for (ComponentGroupEntry componentGroupEntry : mUpdateComponentGroupList) {
            for (ComponentEntry componentEntry : componentGroupEntry.getSubComponents()) {
                tmpResult += componentEntry.getSize();
                if (tmpResult > result) {
                    result = tmpResult;
                }

                tmpResult -= componentEntry.getSizeBeforeUpdate();
            }
        }

        return result;
    }

    /**
     * The button is disabled and shown in its loading state, and the result arrives later through
     * onListLoaded.
     */
    private void getUpdateList() {
        mIsLoadingUpdate = true;
        mUpdateButton.setEnabled(false);
        mUpdateButton.switchTo(0);
        // The Runnable posts itself again, so mCounter belongs to this one attempt chain and
        // starts at zero for every getUpdateList call.
        mUpdateButton.post(new Runnable() {
            int mCounter = 0;

            @Override
            public void run() {
                boolean success = ComponentManager.nativeInvokeManageMaps(true);
                if (!success) {
                    // Up to five attempts run 1200 ms apart; after the fifth failure loading ends
                    // and the button is re-enabled in its retry state.
                    if (++mCounter < 5) {
                        mUpdateButton.postDelayed(this, 1200);
                    }
                    else {
                        mIsLoadingUpdate = false;
                        mUpdateButton.setEnabled(true);
                        mUpdateButton.switchTo(3);
                    }
                }
            }
        });
    }

    /**
     * Uses the same "01" filter as addMapToList, keeping "can01", so rows built here and rows
     * added later by onMapAdded follow one rule.
     */
    private void initLoadRegions(DownloadProgressManager downloadProgressManager){
        List<OfflineMapEntry> regions = mParentOfflineMapEntry.getRegions();
        for (OfflineMapEntry region : regions) {
            String iso = region.getIso();
            if (iso.endsWith("01") && !iso.equalsIgnoreCase("can01")) {
                continue;
            }
            mMapList.add(region);
        }

        initLoadInternal(downloadProgressManager);
    }

    /**
     * Maps are appended when the async result arrives, after which installing items are merged and
     * the list is sorted.
     */
    private void initLoad(DownloadProgressManager downloadProgressManager){
        ComponentManager.nativeGetMapsComponentsAsync(offlineMaps -> {
            Collections.addAll(mMapList, offlineMaps);
            initLoadInternal(downloadProgressManager);
        });
    }

    /**
     * Merging installing items before sorting lets them take their sorted place. The adapter is
     * refreshed and the FAB shown only if the view exists, which in region mode it does not yet
     * during onCreate.
     */
    private void initLoadInternal(DownloadProgressManager downloadProgressManager){
        if (downloadProgressManager != null) {
            addComponentEntriesToOfflineEntries(downloadProgressManager.getInstallingItems());
        }

        Collections.sort(mMapList, OfflineMapEntry.OfflineMapEntryNameComparator);

        if (mAdapter != null) {
            mAdapter.setDataInitialized(true);
            mAdapter.notifyDataSetChanged();

            showFabWithAnimation(getContext());
        }
    }

    /**
     * Returns the first row whose ISO is a prefix of the given ISO, so a child ISO such as "xyz03"
     * matches a parent row "xyz" that comes first in the list.
     */
    private int findMap(OfflineMapEntry map) {
        for (int i = 0; i < mMapList.size(); i++) {
            OfflineMapEntry testedMap = mMapList.get(i);
            if (map.getIso().startsWith(testedMap.getIso())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Diffs the new installing report against the previous snapshot. Rows for entries no longer
     * reported are removed by id, and rows for newly reported entries are added as online
     * components marked as being modified. The snapshot is then replaced. Example: previous {A, B}
     * and now {B, C} removes A's row and adds C's.
     */
    private void addComponentEntriesToOfflineEntries(List<ComponentEntry> entries) {
        List<ComponentEntry> entriesToRemove = null, entriesToAdd;
        // With no previous snapshot every reported entry is treated as new; both removeAll calls
        // rely on ComponentEntry equality.
        if (!mInstallingMapList.isEmpty()) {
            entriesToRemove = new ArrayList<>(mInstallingMapList);
            entriesToRemove.removeAll(entries);

            entriesToAdd = new ArrayList<>(entries);
            entriesToAdd.removeAll(mInstallingMapList);
        }
        else {
            entriesToAdd = new ArrayList<>(entries);
        }

        // Only the first row with a matching id is removed per entry, with a break right after so
        // the for-each loop stops before the list changes under it.
        if (entriesToRemove != null && !entriesToRemove.isEmpty()) {
            for (ComponentEntry entryToRemove : entriesToRemove) {
                for (OfflineMapEntry mapEntry : mMapList) {
                    if (entryToRemove.getId().equals(mapEntry.getId())) {
                        mMapList.remove(mapEntry);
                        break;
                    }
                }
            }
        }

        // addMapToList may place these under a parent row or refuse them in region mode; callers
        // sort mMapList afterwards.
        for (ComponentEntry componentEntryToAdd : entriesToAdd) {
            OfflineMapEntry temp = new OfflineMapEntry(componentEntryToAdd.getRegion(), componentEntryToAdd.getTitle(),
                    componentEntryToAdd.getSize(), true, componentEntryToAdd.getIconUrl(),
                    componentEntryToAdd.getId(), componentEntryToAdd.getIndex(), componentEntryToAdd.getParentIndex());
            temp.setBeingModified(true);
            addMapToList(temp);
        }

        // The snapshot becomes exactly the reported list, including any entries addMapToList
        // refused.
        mInstallingMapList.clear();
        mInstallingMapList.addAll(entries);
    }

    /**
     * Opens this same fragment in region mode with the clicked entry.
     */
    private void showMapRegions(OfflineMapEntry offlineMapEntry) {
        Bundle data = new Bundle();
        data.putParcelable("offline_map_entry", offlineMapEntry);
        Fragments.getBuilder(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.id.layer_dashboard)
                .forClass(OfflineManageMapsFragment.class)
                .withTag("fragment_manage_region_maps")
                .setData(data)
                .setAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .setCallback((BaseFragmentResultCallback) success -> {
                    // On return the row is found again by ISO prefix; it is redrawn if regions
                    // remain and removed if all of them were deleted.
                    int mapIndex = findMap(offlineMapEntry);
                    if (mapIndex > -1) {
                        if (offlineMapEntry.hasRegions()) {
                            mAdapter.notifyItemChanged(mapIndex);
                        }
                        else {
                            mMapList.remove(mapIndex);
                            mAdapter.notifyItemRemoved(mapIndex);
                        }
                    }
                })
                .addToBackStack(true)
                .add();
    }

    @Override
    public void onItemClick(final ModernViewSwitcher switcher, int position) {
        Activity activity = getActivity();
        if (Fragments.findFragmentByTag(activity, "map_delete_confirmation") == null) {
            if (mIsUpdateInProgress) {
                showStopUpdateDialog();
            }
            else {
                final OfflineMapEntry clickedItem = mMapList.get(position);
                if (clickedItem.hasRegions()) {
                    showMapRegions(clickedItem);
                }
                else {
                    // The short-circuit means nativeUninstall is only called for online component
                    // rows; when it fails, the row falls through to the delete dialog below.
                    if (clickedItem.isOnlineComponent() && ComponentManager.nativeUninstall(clickedItem.getId(), clickedItem.getIndex(), clickedItem.getParentIndex())) {
                        mMapList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        removeMapFromInstall(clickedItem.getId());
                        if (mManageMapsMode == 1) {
                            mParentOfflineMapEntry.getRegions().remove(clickedItem);

                            if (mMapList.isEmpty()) {
                                deleteAllRegions();
                                performHomeAction();
                            }
                        }
                    }
                    else {
                        // The secondary progress keeps the current free space visible while the
                        // primary progress previews the value after deletion.
                        ProgressBar progressBar = mProgressAnimation.getProgressBar();
                        progressBar.setSecondaryProgress(progressBar.getProgress());

                        // preview the free space after deletion
                        long spaceAfterDeleting = mFreeSpace + TrackerUtils.bytesToMegabytes(clickedItem.getSize());
                        // Example: 1000 MB free and a 200 MB map preview 1200 MB as a percentage.
                        int newFreeSpaceInPerc = getFreeSpaceInPerc(spaceAfterDeleting);
                        mProgressAnimation.setProgress(newFreeSpaceInPerc, 1);

                        // The row is marked and its switcher moved to state 1 until the dialog
                        // resolves; cancelClick undoes both.
                        clickedItem.setBeingModified(true);
                        switcher.switchTo(1);

                        new CustomDialogFragment.Builder(activity)
                                .title(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_delete_map_title)
                                .formattedBody(ResourceManager.getCoreString(activity, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_map_message), clickedItem.getName())
                                .negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_cancel, (dialog, which) -> cancelClick(clickedItem, switcher))
                                .setOnCancelListener(dialog -> cancelClick(clickedItem, switcher))
                                .positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_delete, (dialog, which) -> {
                                    // The confirmed entry is used, and its current row is looked
                                    // up again in case the list shifted while the dialog was open.
                                    final OfflineMapEntry entry = clickedItem;
                                    final int entryPosition = mMapList.indexOf(entry);
                                    if (deleteOfflineMapEntry(entry)) {
                                        mMapList.remove(entry);
                                        if (mManageMapsMode == 1) {
                                            mParentOfflineMapEntry.getRegions().remove(entry);

                                            if (mMapList.isEmpty()) {
                                                deleteAllRegions();
                                                performHomeAction();
                                            } else {
                                                mAdapter.notifyItemRemoved(entryPosition);
                                            }
                                        } else {
                                            mAdapter.notifyItemRemoved(entryPosition);
                                        }
                                        updateFreeSpaceInfo();
                                    } else {
                                        Toast.makeText(activity, ResourceManager.getCoreString(activity, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_webview_error), Toast.LENGTH_LONG).show();
                                        cancelClick(clickedItem, switcher);
                                    }
                                })
                                .build()
                                .showAllowingStateLoss("map_delete_confirmation");
                    }
                }
            }
        }
    }

    /**
     * The message counts the rows currently listed, and this menu only exists in region mode,
     * where mParentOfflineMapEntry is set.
     */
    private void deleteAll() {
        final Activity activity = getActivity();

        new CustomDialogFragment.Builder(activity)
                .title(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_delete_all_maps_title)
                .formattedBody(ResourceManager.getCoreString(activity, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_delete_all_maps_message), mMapList.size())
                .negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_cancel, null)
                .positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_button_delete, (dialog, which) -> {
                    // The index only advances on failure, because a successful removal shifts the
                    // next entry into position i; each failure shows a toast and leaves that row
                    // in place.
                    for (int i = 0; i < mMapList.size(); ) {
                        final OfflineMapEntry entry = mMapList.get(i);
                        if (deleteOfflineMapEntry(entry)) {
                            mMapList.remove(entry);
                            mParentOfflineMapEntry.getRegions().remove(entry);
                        } else {
                            i++;
                            Toast.makeText(activity, ResourceManager.getCoreString(activity, com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_webview_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Once every row is gone, leftover regions are deleted as well and the screen
                    // closes; otherwise the remaining rows are redrawn.
                    if (mMapList.isEmpty()) {
                        deleteAllRegions();
                        performHomeAction();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    updateFreeSpaceInfo();
                })
                .build()
                .showAllowingStateLoss("map_delete_confirmation");
    }

    /**
     * Callers reach this only once mMapList is empty, so whatever is still in the parent's region
     * list was never shown as a row, such as the filtered "01" entries. Results are ignored and
     * the list is cleared.
     */
    private void deleteAllRegions() {
        final ArrayList<OfflineMapEntry> regions = mParentOfflineMapEntry.getRegions();

        for (OfflineMapEntry region : regions) {
            deleteOfflineMapEntry(region);
        }
        regions.clear();
    }

    /**
     * Deletion is keyed by ISO. Only when the native delete succeeds are the stored map record and
     * any queued update for that ISO removed, so a failed delete leaves every queue and total
     * untouched.
     */
    private boolean deleteOfflineMapEntry(OfflineMapEntry entry) {
        boolean deleteSuccessful = false;

        if (ComponentManager.nativeDeleteMapComponent(entry.getIso())) {
            Activity activity = getActivity();
            TrackerUtils.removeMapFromPrefs(activity, entry.getIso());
            // At most one single component and one group are dropped per deleted map, matched by
            // region and ISO respectively.
            if (!mUpdateComponentList.isEmpty() || !mUpdateComponentGroupList.isEmpty()) {
                for (ComponentEntry updateEntry : mUpdateComponentList) {
                    if (updateEntry.getRegion().equals(entry.getIso())) {
                        removeComponentFromUpdate(updateEntry);
                        break;
                    }
                }
                for (ComponentGroupEntry updateGroup : mUpdateComponentGroupList) {
                    if (entry.getIso().equals(updateGroup.getISO())) {
                        removeComponentGroupFromUpdate(updateGroup);
                        break;
                    }
                }

                setUpdateText(false);

                // The update bar is hidden when nothing remains queued, or when everything left is
                // mandatory.
                if ((mUpdateComponentList.isEmpty() && mUpdateComponentGroupList.isEmpty()) || hasUpdateMapListOnlyMandatory()) {
                    // hide the update layout when nothing or only mandatory updates remain
                    hideUpdateLayout(activity);
                }
            }
            deleteSuccessful = true;
        }
        return deleteSuccessful;
    }

    /**
     * Returns true for empty queues, and also when every single component and every remaining
     * group sub-component is mandatory.
     */
    private boolean hasUpdateMapListOnlyMandatory() {
        for (ComponentEntry entry : mUpdateComponentList) {
            if (!entry.isMandatory()) {
                return false;
            }
        }
        for (ComponentGroupEntry componentGroupEntry : mUpdateComponentGroupList) {
            for (ComponentEntry componentEntry : componentGroupEntry.getSubComponents()) {
                if (!componentEntry.isMandatory()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Restores the row state and resets the free-space preview to the current free space.
     */
    private void cancelClick(OfflineMapEntry clickedItem, ModernViewSwitcher switcher) {
        clickedItem.setBeingModified(false);
        switcher.switchTo(0);
        mProgressAnimation.setProgress(getFreeSpaceInPerc(mFreeSpace), 1);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (mIsUpdateInProgress) {
            showLeaveUpdateDialog();
            handled = true;
        }
        return handled;
    }

    /**
     * Here the negative button leaves, stopping the update and going home, while the positive
     * button continues the update.
     */
    private void showLeaveUpdateDialog() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(getContext());
        builder
                .title(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_leave_title)
                .body(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_leave_text)
                .negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_button_leave, (dialog, which) -> {
                    // The update is stopped before leaving, so downloads are cancelled and no
                    // update state is left running.
                    stopUpdate();
                    performHomeAction();
                })
                .positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_button_continue, null);
        CustomDialogFragment dialogFragment = builder.build();
        dialogFragment.show(getFragmentManager(), "update_stop_dialog");
    }

    /**
     * Uses the same tag as the leave dialog, since both offer the same stop action; here stopping
     * keeps the user on this screen.
     */
    private void showStopUpdateDialog() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(getContext());
        builder
                .title(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_stop_title)
                .body(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_stop_text)
                .negativeButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_button_stop, (dialog, which) -> stopUpdate())
                .positiveButton(com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_manage_maps_update_dialog_button_continue, null);
        CustomDialogFragment dialogFragment = builder.build();
        dialogFragment.show(getFragmentManager(), "update_stop_dialog");
    }

    /**
     * Downloads are cancelled and the rows of queued groups are reset, with sizes restored only
     * for rows that have regions. The queues and totals are kept, so the re-enabled button can
     * start the same update again.
     */
    private void stopUpdate() {
        setUpdateLayoutUpdating(false);
        ComponentManager.nativeCancelAllDownloadsAsync();

        for (ComponentGroupEntry componentGroupEntry : mUpdateComponentGroupList) {
            Pair<Integer, OfflineMapEntry> mapEntryPair = getMapByIso(componentGroupEntry.getISO());
            if (mapEntryPair != null) {
                OfflineMapEntry mapEntry = mapEntryPair.second;
                if (mapEntry.hasRegions()) {
                    mapEntry.resetSize();
                }
                mapEntry.setBeingModified(false);
                mapEntry.resetBeingUpdated();
                mAdapter.notifyItemChanged(mapEntryPair.first);
            }
        }

        mIsUpdateInProgress = false;
    }

    private void showSnackbar(View v, int stringResource) {
        showSnackbar(v, stringResource, 0, null);
    }

    /**
     * The action is added only when both a text resource and a listener are given, so the
     * single-argument overload shows a plain message.
     */
    private void showSnackbar(View v, int text, int actionText, View.OnClickListener actionListener) {
        final Snackbar sb = Snackbar.make(v, ResourceManager.getCoreString(v.getContext(), text), Snackbar.LENGTH_LONG);
        final View sBarView = sb.getView();
        TextView tv = sBarView.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.snackbar_text);
        tv.setTextColor(UiUtils.getColor(v.getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.color.iy));
        sBarView.setBackgroundColor(UiUtils.getColor(v.getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.color.m3));
        if (actionText != 0 && actionListener != null) {
            sb.setAction(ResourceManager.getCoreString(v.getContext(), actionText), actionListener);
        }
        sb.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mIsLoadingUpdate) {
            ComponentManager.nativeCancelRequest();
        }
        mComponentsListenerAdapter.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InfinarioAnalyticsLogger.getInstance(getContext()).updateMapVersion(getContext());
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);

        // A result callback attached when this fragment was opened, as by showMapRegions and the
        // FAB handler, is told the fragment finished, which lets the opening screen refresh its
        // rows.
        BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
        if (callback != null) {
            callback.onFragmentFinished(true);
        }
    }
}
