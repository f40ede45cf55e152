/*
 * Lets the user search for a place and pick it as home, work or a favourite, with the kind taken
 * from the "arg_type" fragment argument. The options menu's set-location item is enabled only once
 * the inherited route data reports a ready route. Tapping it takes the current list item and hands
 * its map selection, kind and a name to a SelectLocationResultCallback fetched through
 * retrieveCallback. Home and work get fixed localized names. Favourites first check for duplicates
 * and then ask for a name in a dialog.
 */
package com.brilabex.aura.search.fragment;

import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brilabex.aura.favorites.fragment.SelectLocationResultCallback;
import com.brilabex.aura.fragments.InputDialogFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ListItem;

public class SearchLocationFragment extends SearchOnRouteFragment {

    /**
     * Kind of location being picked; it picks the branch in onOptionsItemSelected and is passed
     * back unchanged to the callback.
     */
    private MemoItem.EMemoType mLocationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // With no arguments the field keeps its default of null.
        if (arguments != null) {
            mLocationType = arguments.getParcelable("arg_type");
        }
    }

    @Override
    protected int getMenuResId() {
        return com.direction.offlinenavigation.offlinegps.offline.maps.R.menu.base_textappearance_appcompat_large_inverse;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.action_set_location);

        // The item may not be in the inflated menu, so a missing item is skipped.
        if (item != null) {
            boolean routeReady = mTmpRouteData.isRouteReady();
            item.setEnabled(routeReady);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == com.direction.offlinenavigation.offlinegps.offline.maps.R.id.action_set_location) {
            // With no current item, the tap is not consumed here and falls through to the
            // superclass.
            final ListItem listItem = mLocationData.getCurrentItem();
            if(listItem != null) {
                // The callback may be null; each branch checks it, so the selection is then
                // silently dropped.
                SelectLocationResultCallback callback = retrieveCallback(SelectLocationResultCallback.class);
                switch (mLocationType) {
                    case memoHome:
                        if(callback != null) {
                            String locationName = ResourceManager.getCoreString(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_dashboard_home);
                            // Home gets its name from the core string table rather than from the
                            // search result.
                            callback.onLocationResult(listItem.getMapSel(), mLocationType, 0, locationName);
                        }
                        break;
                    case memoWork:
                        if(callback != null) {
                            String locationName = ResourceManager.getCoreString(getContext(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_dashboard_work);
                            callback.onLocationResult(listItem.getMapSel(), mLocationType, 0, locationName);
                        }
                        break;
                    case memoFavorites:
                        // The favourite path passes the possibly null callback along; the dialog
                        // listener checks it.
                        handleActionFavourite(listItem, callback);
                        break;
                    // Any other kind does nothing, yet the tap is still reported as handled below.
                    default:
                        break;
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleActionFavourite(final ListItem listItem, final SelectLocationResultCallback callback) {
        // An item already stored as a favourite only shows a short toast, and no callback is made.
        if (MemoManager.nativeIsItemFavorite(listItem.getLongPosition())) {
            SToast.makeText(getActivity(), com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_favorites_already_set, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is prefilled with the POI description. Only the positive button reports
            // back, using whatever text the user left in the field.
            InputDialogFragment setFavouriteDialog = InputDialogFragment.newInstance(
                    getActivity(),
                    com.direction.offlinenavigation.offlinegps.offline.maps.R.string.anui_favorites_addFavorite,
                    PoiManager.nativeGetPoiDescription(listItem.getLongPosition()),
                    new InputDialogFragment.DialogFragmentClickListener() {
                        @Override
                        public void onPositiveButtonClicked(Editable input) {
                            if(callback != null) {
                                callback.onLocationResult(listItem.getMapSel(), mLocationType, 0, input.toString());
                            }
                        }
                    }
            );
            setFavouriteDialog.showDialog(getActivity());
        }
    }

    @Override
    protected boolean shouldEnableHistory() {
        // Recent-search history is turned off for this picker.
        return false;
    }
}
