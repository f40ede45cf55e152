package com.brilabex.aura.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallback;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.tracker.PoiDetailAnalyticsTracker;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.poi.detail.PoiDetailActions;
import com.brilabex.aura.poi.detail.PoiDetailFragmentResultCallback;
import com.brilabex.aura.search.fts.FtsTracker;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.ResultId;
import com.brilabex.aura.search.fts.data.CategoryItemResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.views.PoiDetailView;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This Fragment shows list of FTS results: those of a search ("ftsSearchResults"), or the places
 * of a category ("ftsSearchCategoryId") or of a place group ("ftsSearchGroupId") around the search
 * position. A tapped result opens in the detail sheet, whose main button acts on it.
 */
public abstract class AbstractMultipleResultsFragment extends AbstractScreenFragment implements BackPressedListener,
        FullTextResultsAdapter.OnClickListener {

    /**
     * How many places of a category are asked for.
     */
    static final int CATEGORY_ITEMS_COUNT = 50;

    protected PoiDetailView mPoiDetailView;
    protected MemoItem.EMemoType mLocationType;

    private FullTextResultsAdapter mResultsAdapter;
    private PoiDetailAnalyticsTracker mPoiDetailAnalyticsTracker;
    private String mTitle;
    private String mSearchString;
    private String mSelectedTitle;

    protected abstract int getFragmentLayoutRes();

    protected abstract int getButtonIconRes();

    protected abstract int getButtonTextRes();

    protected abstract PoiDetailActions getButtonAction();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragments.hideLayer(getActivity(), R.id.layer_base);

        final Bundle arguments = getArguments();
        mSearchString = arguments.getString("searchString", "");
        mTitle = arguments.getString("ftsSearchCategoryName", mSearchString);
        mLocationType = arguments.getParcelable("location_type");
        mPoiDetailAnalyticsTracker = new PoiDetailAnalyticsTracker(getContext(), "search results", "POI");

        mResultsAdapter = new FullTextResultsAdapter(getContext());
        mResultsAdapter.setHasStableIds(true);
        mResultsAdapter.setOnClickListener(this);
        mResultsAdapter.setStringBeingSearched(mSearchString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getFragmentLayoutRes(), container, false);
        mPoiDetailView = (PoiDetailView) view.findViewById(R.id.poiBottomSheet);
        mPoiDetailView.setTracker(mPoiDetailAnalyticsTracker);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(mResultsAdapter);

        mPoiDetailView.setupMainButton(getButtonIconRes(), getButtonTextRes(), new PoiDetailView.OnButtonClickedListener() {
            @Override
            public void onClicked(MapSelection mapSelection) {
                performActionOnSelection(mapSelection, getButtonAction());
            }
        });

        final Bundle arguments = getArguments();
        final ArrayList<SearchResult> results = arguments.getParcelableArrayList("ftsSearchResults");
        if (results != null) {
            showResults(results);
        } else {
            loadCategoryItems((ResultId) arguments.getParcelable("ftsSearchCategoryId"), arguments.getInt("ftsSearchGroupId", 0));
        }

        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(mTitle);
    }

    private void showResults(ArrayList<SearchResult> results) {
        mResultsAdapter.setResults(results);
        mResultsAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the engine for the places of the category (or of the group when no category is given)
     * around the search position.
     */
    private void loadCategoryItems(final ResultId categoryId, final int groupId) {
        MapControlsManager.nativeGetSearchPositionAsync(new ObjectHandler.ResultListener<LongPosition>() {
            @Override
            public void onResult(LongPosition position) {
                final LongPosition searchPosition = position != null ? position : LongPosition.Invalid;
                final ObjectHandler.ResultListener<CategoryItemResult[]> listener = new ObjectHandler.ResultListener<CategoryItemResult[]>() {
                    @Override
                    public void onResult(CategoryItemResult[] items) {
                        if (getView() != null) {
                            showResults(new ArrayList<SearchResult>(Arrays.asList(items != null ? items : new CategoryItemResult[0])));
                        }
                    }
                };
                if (categoryId != null) {
                    FullTextSearch.nativeGetCategoryItemsAsync(categoryId, searchPosition, 0, CATEGORY_ITEMS_COUNT, listener);
                } else {
                    FullTextSearch.nativeGetCategoryGroupItemsAsync(groupId, searchPosition, 0, CATEGORY_ITEMS_COUNT, listener);
                }
            }
        });
    }

    @Override
    public void onSearchResultClick(SearchResult result, int adapterPosition) {
        if (result == null) {
            return;
        }
        final MapSelection selection = result.getSelection();
        mSelectedTitle = result.getTitle();
        mPoiDetailView.toggleSelection(new PoiDetailView.Data(result.getTitle(), selection,
                result.getDetail() != null ? result.getDetail().getPlaceInfo() : null));
        if (selection != null) {
            MapControlsManager.nativeSetWantedPositionAsync(selection.getPosition());
            MapControlsManager.nativeShowCategoryPinAsync(selection, result.getCategoryId(), result.getColor(), result.getSelType());
        }
    }

    @Override
    public void onOpenMapsClick() {
        hideKeyboardAndShowMissingMapsSnackBar(getView());
    }

    /**
     * Performs given action on given selection and then clears back stack. Setting home, work or a
     * favourite goes to the screen that asked for the place; any other action to the activity.
     */
    protected void performActionOnSelection(MapSelection mapSelection, PoiDetailActions action) {
        if (action == PoiDetailActions.ACTION_DRIVE_TO) {
            FtsTracker.setLastResultNavigatingAndWantsFinalPosition(getContext());
            mPoiDetailAnalyticsTracker.trackAction("get directions");
        } else if (action == PoiDetailActions.ACTION_TRAVEL_VIA) {
            mPoiDetailAnalyticsTracker.trackAction("add waypoint");
        }

        final Activity activity = getActivity();
        if (action == PoiDetailActions.ACTION_SETTING_HOME_WORK) {
            final SelectLocationResultCallback callback = retrieveCallback(SelectLocationResultCallback.class);
            if (callback != null) {
                callback.onLocationResult(mapSelection, mLocationType, 0, mSelectedTitle);
            }
            return;
        }
        if (activity instanceof PoiDetailFragmentResultCallback) {
            ((PoiDetailFragmentResultCallback) activity).onPoiDetailFragmentResult(action, mapSelection, "search FTS");
        }
        Fragments.clearBackStack(activity, "full_text_search", true, 1);
    }

    @Override
    public boolean onBackPressed() {
        return mPoiDetailView.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MapControlsManager.nativeShowPinAsync(null);
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragments.showLayer(getActivity(), R.id.layer_base);
    }
}
