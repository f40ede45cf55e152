package com.brilabex.aura.favorites.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.fragments.AbstractDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.fragment.SearchLocationFragment;

/**
 * How to set home, work or a favourite when the maps have no full-text search: the current
 * position, a place picked on the map, or an address searched step by step. The place goes to
 * the callback given.
 */
public class SetLocationDialogFragment extends AbstractDialogFragment {

    static final int OPTION_CURRENT_POSITION = 0;
    static final int OPTION_MAP = 1;
    static final int OPTION_SEARCH = 2;

    private MemoItem.EMemoType mLocationType;
    private SelectLocationResultCallbackNew mCallback;

    public static <T extends Fragment & SelectLocationResultCallbackNew> SetLocationDialogFragment newInstance(MemoItem.EMemoType locationType, T callback) {
        final SetLocationDialogFragment fragment = new SetLocationDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("location_type", locationType);
        fragment.setArguments(arguments);
        // Kept as the target fragment, which a recreated dialog gets back.
        fragment.setTargetFragment(callback, 0);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationType = getArguments().getParcelable("location_type");
        mCallback = (SelectLocationResultCallbackNew) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence[] options = new CharSequence[]{
                ResourceManager.getCoreString(getContext(), R.string.anui_favorites_use_current_position),
                ResourceManager.getCoreString(getContext(), R.string.anui_favorites_select_on_map),
                ResourceManager.getCoreString(getContext(), R.string.anui_favorites_search_address)
        };
        return new AlertDialog.Builder(getContext())
                .setTitle(ResourceManager.getCoreString(getContext(), R.string.anui_favorites_set_location))
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOptionSelected(which);
                    }
                })
                .create();
    }

    void onOptionSelected(int option) {
        final Bundle bundle = new Bundle();
        switch (option) {
            case OPTION_CURRENT_POSITION:
                final LongPosition position = PositionInfo.nativeGetLastValidPosition();
                if (!position.isValid()) {
                    SToast.makeText(getActivity(), R.string.anui_favorites_no_position, 1).show();
                } else if (mCallback != null) {
                    mCallback.onLocationResult(MapSelection.createSelectionFromPosition(position), mLocationType,
                            PositionInfo.nativeGetPositionString(getContext(), position), "current position");
                }
                break;
            case OPTION_MAP:
                bundle.putParcelable("location_type", mLocationType);
                Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                        .forClass(SelectLocationFromMapFragment.class)
                        .withTag("fragment_select_from_map_tag")
                        .addToBackStack(true)
                        .setData(bundle)
                        .setCallback(mCallback)
                        .replace();
                break;
            case OPTION_SEARCH:
                bundle.putParcelable("arg_type", mLocationType);
                Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                        .forClass(SearchLocationFragment.class)
                        .withTag("fragment_search_location_tag")
                        .addToBackStack(true)
                        .setData(bundle)
                        .setCallback(mCallback)
                        .replace();
                break;
            default:
                break;
        }
    }
}
