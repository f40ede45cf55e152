/*
 * Base entry for a saved home or work location. initPref, run from the IconTextPreference
 * constructors, looks up the existing memo for the subclass's type to choose an edit or set title
 * and to show the stored text as summary. A click clears the back stack, asks asynchronously
 * whether full-text search is available, and opens one of two map selection fragments over
 * R.id.layer_overlay. The chosen location then replaces the stored memos of that type, and a
 * shortcut dialog is shown.
 */
package com.brilabex.aura.settings.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragment;
import com.brilabex.aura.favorites.fragment.SelectLocationFromMapFragmentNew;
import com.brilabex.aura.favorites.fragment.SelectLocationResultCallbackNew;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.BrilabexHelper;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.utils.ShortcutDialog;

public abstract class HomeWorkPreference extends IconTextPreference {
    public HomeWorkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeWorkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeWorkPreference(Context context) {
        super(context);
    }

    protected abstract MemoItem.EMemoType getMemoType();

    @Override
    protected void initPref(Context context, AttributeSet attrs) {
        super.initPref(context, attrs);

        // For any type other than home or work the error is only logged and memoItem stays null,
        // so the set-title branch runs with the id still 0.
        int titleEditRes = 0;
        int titleCreateRes = 0;
        MemoItem memoItem = null;

        MemoItem.EMemoType memoType = getMemoType();
        switch (memoType) {
            case memoHome:
                memoItem = MemoManager.nativeGetHome();
                titleEditRes = R.string.anui_settings_route_trafficNotifications_home_title_edit;
                titleCreateRes = R.string.anui_settings_route_trafficNotifications_home_title_set;
                break;
            case memoWork:
                memoItem = MemoManager.nativeGetWork();
                titleEditRes = R.string.anui_settings_route_trafficNotifications_work_title_edit;
                titleCreateRes = R.string.anui_settings_route_trafficNotifications_work_title_set;
                break;
            default:
                CrashlyticsHelper.logError(HomeWorkPreference.class.getSimpleName(),
                        "Unsupported memoType: " + memoType.name());
        }
        // A stored memo switches the title to edit wording and shows its original text as summary;
        // with no memo the summary is left unchanged.
        if (memoItem != null) {
            setTitle(ResourceManager.getCoreString(context, titleEditRes));
            setSummary(memoItem.getStrOrigText());
        } else {
            setTitle(ResourceManager.getCoreString(context, titleCreateRes));
        }
    }

    @Override
    protected void onClick() {
        final Context context = getContext();
        // Fragment transactions need an Activity, so clicks from any other context are ignored.
        if (context == null || !(context instanceof Activity))
            return;

        final Activity activity = (Activity) context;

        // Clears existing fragments before the selector is added on top.
        Fragments.clearBackStack(activity,true);

        // The result picks the fragment class: the new selector when full-text search is
        // available, otherwise the older one.
        BrilabexHelper.isFTSAvailableAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean isFTSAvailable) {
                Bundle bundle = new Bundle();
                // The memo type goes to the fragment under location_type and comes back as
                // locationType in the callback.
                bundle.putParcelable("location_type", getMemoType());

                Fragments.getBuilder(activity, R.id.layer_overlay)
                        .forClass(isFTSAvailable ? SelectLocationFromMapFragmentNew.class : SelectLocationFromMapFragment.class)
                        .withTag("fragment_select_from_map_tag")
                        .addToBackStack(true)
                        .setData(bundle)
                        .setCallback(new SelectLocationResultCallbackNew() {
                            @Override
                            public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType,
                                    String locationName, String method) {
                                // Removing all memos of the type first makes the new location
                                // replace any earlier one rather than sit beside it.
                                MemoManager.nativeRemoveAllMemoByType(activity, locationType);
                                MemoManager.nativeAddPlugin(activity, mapSelection.getPosition(), locationName, locationType);
                                // Closes the selector before the shortcut dialog is shown with the
                                // same name, type and position, tagged as coming from settings
                                // together with the selection method.
                                Fragments.clearBackStack(activity,true);
                                ShortcutDialog shortcutDialog = new ShortcutDialog(activity, locationName, locationType, mapSelection.getPosition(), "settings", method);
                                shortcutDialog.show();
                            }

                            // The category-based overload is left empty, so such results change
                            // nothing here.
                            @Override
                            public void onLocationResult(MapSelection mapSelection, MemoItem.EMemoType locationType,
                                    int poiCategory, String locationName) {
                            }
                        })
                        .add();
            }
        });
    }
}
