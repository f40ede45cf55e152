package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.BaseFragmentResultCallback;
import com.brilabex.aura.fragments.interfaces.SearchInterface;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.search.data.SearchManager;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.brilabex.aura.search.model.data.SearchLocationData;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * The step-by-step address search, used when the maps have no full-text search: country, city,
 * street and house number are picked one after another from the engine's search of each step. The
 * steps picked so far are shown above the list; tapping one goes back to it. Once the address is
 * complete the location is ready; the toolbar action hands it on (to the route, by default).
 */
public class SearchFragment extends AbstractScreenFragment implements SearchInterface {

    private static final long TICK_MS = 100;

    protected RouteNavigateData mTmpRouteData;
    protected SearchLocationData mLocationData;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<ListItem> mResultsAdapter;
    private ListView mResultsList;
    private ViewGroup mStepsView;
    private EditText mInput;
    private long mSearchRef;
    private int mSearchRefType = SearchManager.SEARCH_NONE;
    private int mTakenCount;
    private boolean mRouteReady;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    /**
     * The route data the picked location goes into; the search screen fills the activity's route.
     */
    protected RouteNavigateData createRouteData() {
        return RouteNavigateData.getInstance(getActivity());
    }

    /**
     * The toolbar menu of the screen.
     */
    protected int getMenuResId() {
        return R.menu.search_menu;
    }

    /**
     * Whether picked places go into the search history.
     */
    protected boolean shouldEnableHistory() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTmpRouteData = createRouteData();
        mTmpRouteData.registerObserver(this);

        final int index = mTmpRouteData.getFirstNonValidWaypointPosition();
        SearchLocationData locationData = index >= 0 ? mTmpRouteData.getWaypoint(index) : null;
        if (locationData == null) {
            locationData = mTmpRouteData.getDestinationLocation();
        }
        mLocationData = locationData != null ? locationData : new SearchLocationData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStepsView = (ViewGroup) view.findViewById(R.id.searchSteps);
        mResultsList = (ListView) view.findViewById(R.id.searchResults);
        mResultsAdapter = new ArrayAdapter<ListItem>(view.getContext(), R.layout.item_search_step, com.brilabex.traffic.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(com.brilabex.traffic.R.id.text1)).setText(getItem(position).getDisplayName());
                return row;
            }
        };
        mResultsList.setAdapter(mResultsAdapter);
        mResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                onItemPicked(mResultsAdapter.getItem(position));
            }
        });

        mInput = (EditText) view.findViewById(R.id.searchInput);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                coreSearchForQuery(s.toString(), true);
            }
        });

        updateSteps();
        setRouteReady(mLocationData.getCurrentSubtype() == SearchManager.SEARCH_DONE);
        initCoreSearch("", true);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.anui_actionBar_search);
        if (getMenuResId() != 0) {
            toolbar.inflateMenu(getMenuResId());
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem done = menu.findItem(R.id.action_search_done);
        if (done != null) {
            done.setEnabled(mRouteReady);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_done) {
            onLocationDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The address is complete: the screen closes and tells its opener the route can be planned.
     */
    protected void onLocationDone() {
        final BaseFragmentResultCallback callback = retrieveCallback(BaseFragmentResultCallback.class);
        performHomeAction();
        if (callback != null) {
            callback.onFragmentFinished(true);
        }
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mTick);
        destroySearch();
        OfflineHomeActivity.hideKeyboard(getView());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mTmpRouteData.unregisterObserver(this);
        super.onDestroy();
    }

    private void destroySearch() {
        if (mSearchRef != 0) {
            SearchManager.nativeDestroyAsync(mSearchRef);
            mSearchRef = 0;
            mSearchRefType = SearchManager.SEARCH_NONE;
        }
    }

    /**
     * The picked item becomes the current step's; the search moves on to the next step, or the
     * location is complete after the house number (or a place).
     */
    void onItemPicked(ListItem item) {
        mLocationData.setSelectedItem(item);
        final boolean done = !(item instanceof SearchItem) || mLocationData.getCurrentSubtype() >= SearchManager.SEARCH_STREET_NUM;
        mLocationData.shiftToNextSubtype();
        if (done) {
            while (mLocationData.getCurrentSubtype() < SearchManager.SEARCH_DONE) {
                mLocationData.shiftToNextSubtype();
            }
            if (shouldEnableHistory() && item.getMapSel() != null) {
                MemoManager.nativeAddRecent(item.getLongPosition(), item.getDisplayName(), 0, item.getMapSel().getNavSelType());
            }
            zoomOnAddress(item.getMapSel(), item.getDisplayName());
            mTmpRouteData.computeRouteReady();
            setRouteReady(true);
        }
        updateSteps();
        mInput.setText("");
        if (!done) {
            initCoreSearch("", true);
        } else {
            showResultsList(false);
        }
    }

    /**
     * Shows the picked steps; each one taps back to its step.
     */
    private void updateSteps() {
        if (mStepsView == null) {
            return;
        }
        mStepsView.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(mStepsView.getContext());
        for (int i = SearchManager.SEARCH_COUNTRY; i < SearchManager.SEARCH_DONE; i++) {
            final ListItem item = mLocationData.getSelectedItem(i);
            if (item == null || i >= mLocationData.getCurrentSubtype()) {
                continue;
            }
            final TextView step = (TextView) inflater.inflate(R.layout.item_search_delimiter, mStepsView, false);
            step.setText(item.getDisplayName());
            step.setTag(String.valueOf(i));
            final int index = i;
            step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelimiterPressed(index, (String) v.getTag());
                }
            });
            mStepsView.addView(step);
        }
    }

    @Override
    public void initCoreSearch(String name, boolean doRequest) {
        final int subtype = getCurrentSearchType();
        if (subtype != mSearchRefType) {
            destroySearch();
            if (subtype < SearchManager.SEARCH_DONE) {
                final SearchItem countryOrCity = constraint(subtype == SearchManager.SEARCH_CITY
                        ? SearchManager.SEARCH_COUNTRY : SearchManager.SEARCH_CITY);
                final SearchItem street = constraint(SearchManager.SEARCH_STREET);
                mSearchRef = SearchManager.initCoreSearch(subtype, countryOrCity, street);
                mSearchRefType = subtype;
            }
        }
        if (doRequest) {
            coreSearchForQuery(name, true);
        }
    }

    private SearchItem constraint(int subtype) {
        final ListItem item = mLocationData.getSelectedItem(subtype);
        return item instanceof SearchItem ? (SearchItem) item : null;
    }

    @Override
    public void coreSearchForQuery(String query, boolean resultsMode) {
        if (mSearchRef == 0) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        mResultsAdapter.clear();
        mTakenCount = 0;
        SearchManager.nativeSearch(mSearchRef, query);
        SearchManager.nativeStartSearchTaskAsync(mSearchRef);
        showResultsList(resultsMode);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void onTick() {
        if (mSearchRef == 0) {
            return;
        }
        final int state = SearchManager.nativeIsSearchTaskProcessing(mSearchRef);
        final int count = SearchManager.nativeGetCount(mSearchRef);
        if (count > mTakenCount) {
            final ListItem[] items = SearchManager.nativeGetItems(mSearchRef, mTakenCount, count - mTakenCount);
            mTakenCount += items.length;
            for (ListItem item : items) {
                mResultsAdapter.add(item);
            }
        }
        if (state == SearchManager.STATE_PROCESSING) {
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    @Override
    public void onDelimiterPressed(int index, String delimiterTag) {
        final ListItem[] kept = new ListItem[index];
        for (int i = 0; i < index; i++) {
            kept[i] = mLocationData.getSelectedItem(i);
        }
        mLocationData.clearAllLocationData(getContext());
        for (ListItem item : kept) {
            mLocationData.setSelectedItem(item);
            mLocationData.shiftToNextSubtype();
        }
        setRouteReady(false);
        updateSteps();
        mInput.setText("");
        initCoreSearch("", true);
    }

    @Override
    public int[] getStreetHouseNumbersMinMax() {
        return mSearchRef != 0 ? SearchManager.nativeGetStreetHouseNumbersMinMax(mSearchRef) : new int[0];
    }

    @Override
    public void setRouteReady(boolean ready) {
        mRouteReady = ready;
        if (mToolbar != null) {
            onPrepareOptionsMenu(mToolbar.getMenu());
        }
    }

    public boolean isRouteReady() {
        return mRouteReady;
    }

    @Override
    public int getCurrentSearchType() {
        return mLocationData.getCurrentSubtype();
    }

    @Override
    public void zoomOnAddress(MapSelection selection, String title) {
        if (selection != null) {
            SearchManager.nativeShowOnMapAsync(selection, title);
        }
    }

    @Override
    public void showResultsList(boolean show) {
        if (mResultsList != null) {
            mResultsList.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
