package com.brilabex.aura.favorites.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.EventReceivers.BubbleEventsReceiver;
import com.brilabex.aura.helper.interfaces.MapClickListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fragment.SearchLocationFragment;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * Picks the place for home, work or a favourite ("location_type"): tapped on the map, or found
 * with the search bar of the screen. The button hands the place to the screen that asked for it.
 */
public class SelectLocationFromMapFragment extends AbstractScreenFragment implements MapClickListener,
        SelectLocationResultCallbackNew {

    protected MemoItem.EMemoType mLocationType;
    private MapSelection mSelection;
    private String mName;
    private String mSelectionMethod;
    private TextView mTitleView;
    private TextView mAddressView;
    private View mSetButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mLocationType = arguments.getParcelable("location_type");
        if (mLocationType == null) {
            mLocationType = MemoItem.EMemoType.memoFavorites;
        }
        Fragments.showLayer(getActivity(), R.id.layer_base);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_location_from_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = (TextView) view.findViewById(R.id.selectLocationTitle);
        mAddressView = (TextView) view.findViewById(R.id.selectLocationAddress);
        mSetButton = view.findViewById(R.id.selectLocationButton);
        mSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(mSelection, mName, mSelectionMethod);
            }
        });
        view.findViewById(R.id.selectLocationSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        MapControlsManager.nativeUnlockVehicleAsync();
        BubbleEventsReceiver.registerMapClickListener(this);
        showSelection(null, null, null);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        final int title;
        switch (mLocationType) {
            case memoHome:
                title = R.string.anui_home_work_setAsHomeTitle;
                break;
            case memoWork:
                title = R.string.anui_home_work_setAsWorkTitle;
                break;
            default:
                title = R.string.anui_home_work_setFavoriteTitle;
                break;
        }
        toolbar.setTitle(ResourceManager.getCoreString(toolbar.getContext(), title));
    }

    /**
     * Opens the search for the place; its result comes back to onLocationResult.
     */
    protected void openSearch() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("arg_type", mLocationType);
        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(SearchLocationFragment.class)
                .withTag("fragment_search_location_tag")
                .addToBackStack(true)
                .setData(bundle)
                .setCallback(this)
                .replace();
    }

    /**
     * Shows the place picked (or, with none, the hint to tap the map).
     */
    protected void showSelection(MapSelection selection, String name, String method) {
        mSelection = selection;
        mName = name;
        mSelectionMethod = method;
        final boolean hasSelection = selection != null && selection.getPosition().isValid();
        if (hasSelection) {
            MapControlsManager.nativeShowPinAsync(selection);
            mTitleView.setText(name);
            mAddressView.setText(PositionInfo.nativeGetPositionString(getContext(), selection.getPosition()));
        } else {
            mTitleView.setText(ResourceManager.getCoreString(getContext(), R.string.anui_favorites_select_on_map));
            mAddressView.setText(null);
        }
        mSetButton.setEnabled(hasSelection);
    }

    @Override
    public void onMapClicked(String label, MapSelection mapSelection, PlaceInfo info) {
        final String name = !TextUtils.isEmpty(label) ? label
                : PositionInfo.nativeGetPositionString(getContext(), mapSelection.getPosition());
        showSelection(mapSelection, name, "map");
    }

    /**
     * Hands the place to the screen that asked for it.
     */
    private void deliver(MapSelection selection, String name, String method) {
        if (selection == null) {
            return;
        }
        final SelectLocationResultCallbackNew callbackNew = retrieveCallback(SelectLocationResultCallbackNew.class, false);
        if (callbackNew != null) {
            callbackNew.onLocationResult(selection, mLocationType, name, method);
            return;
        }
        final SelectLocationResultCallback callback = retrieveCallback(SelectLocationResultCallback.class, false);
        if (callback != null) {
            callback.onLocationResult(selection, mLocationType, 0, name);
        }
    }

    @Override
    public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, int poiCategory, String locationName) {
        deliver(mapSelection, locationName, "search");
    }

    @Override
    public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType, String locationName, String selectionMethod) {
        deliver(mapSelection, locationName, selectionMethod);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BubbleEventsReceiver.unregisterMapClickListener(this);
        MapControlsManager.nativeShowPinAsync(null);
    }
}
