package com.brilabex.aura.store.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.fragments.interfaces.MultiSelectComponentsResultCallback;
import com.brilabex.aura.helper.EventReceivers.StoreBaseEventsReceiver;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.StoreBaseListener;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.data.BaseComponentEntry;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user pick maps to download: the store list "map_list_id" (its folders open in place,
 * back goes up again), or the entries given in "map_data" (a country's regions). Mandatory
 * components are never shown and always go with the selection. Confirming (the toolbar menu given
 * as "menu") hands the selection, its size and how it was made to the opener.
 */
public class MultiSelectComponentsFragment extends AbstractScreenFragment implements StoreBaseListener, BackPressedListener {
    public static final String TYPE_WHOLE_COUNTRY = "whole country";
    public static final String TYPE_ALL_REGIONS = "all regions";
    public static final String TYPE_MIXED = "mixed";

    private final List<StoreEntry> mEntries = new ArrayList<>();
    private final List<ComponentEntry> mMandatory = new ArrayList<>();
    private final Set<BaseComponentEntry> mSelected = new LinkedHashSet<>();
    private final ArrayList<String> mFolderStack = new ArrayList<>();
    private String mListId;
    private boolean mFromRegions;
    private boolean mLoading;
    private EntriesAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mListId = arguments.getString("map_list_id");
        mFromRegions = arguments.getBoolean("from_frw_regions", false);
        final ArrayList<StoreEntry> mapData = arguments.getParcelableArrayList("map_data");
        if (mapData != null) {
            setEntries(mapData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoreBaseEventsReceiver.registerEventsListener(this);
        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
        return inflater.inflate(R.layout.fragment_multi_select_components, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle arguments = getArguments();
        if (mToolbar != null) {
            mToolbar.setTitle(arguments.getString("title"));
            final int menu = arguments.getInt("menu", 0);
            if (menu != 0) {
                mToolbar.inflateMenu(menu);
                mToolbar.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.action_store_confirm) {
                        confirm();
                        return true;
                    }
                    return false;
                });
            }
        }

        final RecyclerView list = view.findViewById(R.id.componentsList);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new EntriesAdapter();
        list.setAdapter(mAdapter);

        if (arguments.getParcelableArrayList("map_data") == null) {
            requestList(mListId);
        }
        updateState();
    }

    private void requestList(String listId) {
        mLoading = ComponentManager.nativeRequestList(listId);
        updateState();
    }

    /**
     * Keeps the mandatory components aside; a group given alone (a country's regions) shows its
     * regions.
     */
    private void setEntries(List<StoreEntry> entries) {
        mEntries.clear();
        for (StoreEntry entry : entries) {
            if (entry instanceof ComponentEntry && ((ComponentEntry) entry).isMandatory()) {
                if (!mMandatory.contains(entry)) {
                    mMandatory.add((ComponentEntry) entry);
                }
            } else if (mFromRegions && entry instanceof ComponentGroupEntry) {
                for (ComponentEntry region : ((ComponentGroupEntry) entry).getSubComponents()) {
                    if (!region.isMandatory()) {
                        mEntries.add(region);
                    } else if (!mMandatory.contains(region)) {
                        mMandatory.add(region);
                    }
                }
            } else {
                mEntries.add(entry);
            }
        }
    }

    private void updateState() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final ProgressBar progress = view.findViewById(R.id.componentsProgress);
        final TextView message = view.findViewById(R.id.componentsMessage);
        progress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        final boolean offline = !mLoading && mEntries.isEmpty();
        message.setVisibility(offline ? View.VISIBLE : View.GONE);
        if (offline) {
            message.setText(ResourceManager.getCoreString(view.getContext(), R.string.anui_frw_error_offline));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onEntryClick(StoreEntry entry) {
        if (entry.getType() == StoreEntry.EViewType.TYPE_FOLDER) {
            mFolderStack.add(mListId);
            mListId = entry.getId();
            mEntries.clear();
            requestList(mListId);
        } else if (entry instanceof BaseComponentEntry) {
            final BaseComponentEntry component = (BaseComponentEntry) entry;
            if (!mSelected.remove(component)) {
                mSelected.add(component);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the selection with the mandatory components to the opener and closes; with nothing
     * picked it does nothing.
     */
    private void confirm() {
        if (mSelected.isEmpty()) {
            return;
        }
        final ArrayList<StoreEntry> entries = new ArrayList<>(mMandatory);
        long totalSize = 0;
        for (ComponentEntry mandatory : mMandatory) {
            totalSize += mandatory.getSize();
        }
        for (BaseComponentEntry entry : mSelected) {
            entries.add(entry);
            totalSize += entry.getSize();
        }

        final MultiSelectComponentsResultCallback callback = retrieveCallback(MultiSelectComponentsResultCallback.class);
        performHomeAction();
        if (callback != null) {
            callback.setComponentsSelected(entries, getInfinarioCountry(), getInfinarioType());
            callback.setTotalComponentsSize(totalSize);
            callback.onComponentsFragmentResult(true);
        }
    }

    /**
     * The country the selection belongs to, or "mixed" when it spans several.
     */
    private String getInfinarioCountry() {
        String country = null;
        for (BaseComponentEntry entry : mSelected) {
            final String iso = entry.getISO();
            final String entryCountry = iso != null && iso.length() > 3 ? iso.substring(0, 3) : iso;
            if (country == null) {
                country = entryCountry;
            } else if (!country.equalsIgnoreCase(entryCountry)) {
                return TYPE_MIXED;
            }
        }
        return country != null ? country : TYPE_MIXED;
    }

    private String getInfinarioType() {
        if (mFromRegions) {
            return mSelected.size() == mEntries.size() ? TYPE_ALL_REGIONS : TYPE_MIXED;
        }
        return mSelected.size() == 1 ? TYPE_WHOLE_COUNTRY : TYPE_MIXED;
    }

    @Override
    public void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired) {
        if (!mLoading) {
            return;
        }
        mLoading = false;
        setEntries(entries);
        updateState();
    }

    @Override
    public void onStoreMessage(String message) {
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        if (connected && mEntries.isEmpty() && !mLoading) {
            requestList(mListId);
        } else if (!connected) {
            mLoading = false;
            updateState();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mFolderStack.isEmpty()) {
            return false;
        }
        mListId = mFolderStack.remove(mFolderStack.size() - 1);
        mEntries.clear();
        requestList(mListId);
        return true;
    }

    @Override
    public void onDestroyView() {
        StoreBaseEventsReceiver.unregisterEventsListener(this);
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
        if (mLoading) {
            ComponentManager.nativeCancelRequest();
            mLoading = false;
        }
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
        if (callback != null && isRemoving()) {
            callback.onFragmentFinished(false);
        }
    }

    private class EntriesAdapter extends RecyclerView.Adapter<EntriesAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_select_component, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final StoreEntry entry = mEntries.get(position);
            holder.mTitle.setText(entry.getTitle());
            final boolean checkable = entry instanceof BaseComponentEntry;
            holder.mCheck.setVisibility(checkable ? View.VISIBLE : View.GONE);
            holder.mCheck.setChecked(checkable && mSelected.contains(entry));
            holder.mSize.setText(checkable ? TrackerUtils.getSizeInMbString(((BaseComponentEntry) entry).getSize()) : "");
        }

        @Override
        public int getItemCount() {
            return mEntries.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView mTitle;
            final TextView mSize;
            final CheckBox mCheck;

            ViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(com.brilabex.traffic.R.id.title);
                mSize = itemView.findViewById(com.brilabex.traffic.R.id.text);
                mCheck = itemView.findViewById(R.id.componentCheck);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onEntryClick(mEntries.get(position));
                }
            }
        }
    }
}
