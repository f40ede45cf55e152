package com.brilabex.aura.poi.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.interfaces.LoadingStateListener;
import com.brilabex.aura.poi.adapter.PoiAdapter;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.PoiListItem;
import com.brilabex.aura.views.SmartProgressBar;

/**
 * One provider's page of a place group: the places the provider's search finds around the
 * group's position. Online pages need a connection.
 */
public abstract class PoiPagerFragment extends Fragment {

    /**
     * What a page asks of the places screen that holds it.
     */
    public interface Callback {
        String getSelectedLanguage();

        LongPosition getPosition();

        int getGroupId();

        void onPoiClicked(PoiListItem item);
    }

    protected Callback mCallback;
    protected long mSearchRef;
    protected PoiAdapter mAdapter;
    protected ListView mListView;
    protected SmartProgressBar mSmartProgressBar;

    protected final LoadingStateListener mListener = new LoadingStateListener() {
        @Override
        public void onLoadingStarted() {
            mSmartProgressBar.start();
        }

        @Override
        public void onFirstNonEmptyTick() {
            mSmartProgressBar.stopAndCrossfadeWith(mListView);
        }

        @Override
        public void onLoadingFinished(boolean isEmpty) {
            if (isEmpty) {
                mSmartProgressBar.showEmpty();
            } else {
                mSmartProgressBar.stopAndCrossfadeWith(mListView);
            }
        }
    };

    /**
     * The SearchManager search this page runs.
     */
    public abstract int getSearchType();

    public abstract PoiAdapter initAdapter();

    protected abstract boolean isOnline();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallback = (Callback) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchRef = SearchManager.initCoreSearch(getSearchType(), mCallback.getPosition(), mCallback.getGroupId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poi_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.poiList);
        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mSmartProgressBar.setEmptyTextAndImageRes(R.string.anui_places_no_places, R.drawable.ni);

        mAdapter = initAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                mCallback.onPoiClicked(mAdapter.getItem(position));
            }
        });

        if (isOnline() && !isConnected()) {
            mSmartProgressBar.stopAndShowError();
        } else {
            mAdapter.load();
        }
    }

    private boolean isConnected() {
        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    @Override
    public void onDestroyView() {
        mAdapter.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchManager.nativeDestroyAsync(mSearchRef);
    }
}
