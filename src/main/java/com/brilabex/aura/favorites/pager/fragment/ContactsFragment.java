/*
 * Shows the device's contacts as one page of the favorites pager, and keeps the page behind the
 * READ_CONTACTS permission. The permission is checked in onCreate and requested whenever the page
 * is visible without it. A grant comes back either through onRequestPermissionsResult or through
 * onResume after a trip to the settings screen, and both paths meet in
 * onPermissionRequestSuccessful, which refreshes the list and hides the denied view. Tapping a
 * contact resolves its chosen address to a MapSelection on a background task and finishes only
 * when the position is valid. The toolbar menu re-sorts the adapter, and the loading callbacks
 * switch between the progress bar, the empty text and the list.
 */
package com.brilabex.aura.favorites.pager.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.favorites.fragment.FavoritesFragmentInterface;
import com.brilabex.aura.favorites.pager.adapter.ContactsAdapter;
import com.brilabex.aura.favorites.pager.adapter.FavoritesAdapter;
import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ContactListItem;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.utils.PermissionUtils;
import com.brilabex.aura.views.SmartProgressBar;
import com.brilabex.aura.views.font_specials.SPopupMenu;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.Map;

public class ContactsFragment extends PagerFavoritesFragment {

    /**
     * Matched in onRequestPermissionsResult; results with any other request code are ignored
     * there.
     */
    private static final int PERM_CONTACTS_REQUEST_CODE = 42;

    private ListView mContactsList;
    private View mPermissionDeniedView;
    /**
     * Starts true so hasPermission reports granted until checkContactsPermission first runs in
     * onCreate; only that check and a successful grant change it afterwards.
     */
    private boolean mHasPermission = true;
    /**
     * Set only when the user is sent to the system settings screen, so that onResume re-checks the
     * permission on return and then clears the flag.
     */
    private boolean mPermissionProcessStarted = false;
    /**
     * Set after a denial when the system will no longer show the request dialog; it switches the
     * denied-view button from requesting again to opening settings.
     */
    private boolean mIsNeverAskAgain = false;

    private Toolbar.OnMenuItemClickListener mMenuItemClickListener;

    /**
     * The adapter is built on the interface's context rather than the fragment's, which has no
     * context yet at this point.
     */
    public static PagerFavoritesFragment newInstance(FavoritesFragmentInterface fragmentInterface, boolean isFirstLoaded) {
        PagerFavoritesFragment fragment = new ContactsFragment();
        FavoritesAdapter<ContactListItem> adapter = new ContactsAdapter(fragmentInterface.getContext());
        return initFragment(fragment, adapter, fragmentInterface, isFirstLoaded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate so hasPermission is accurate when the base class
        // starts. The request is made only if the page is already visible; otherwise
        // setUserVisibleHint makes it when the page is swiped in.
        checkContactsPermission();
        if (getUserVisibleHint() && !hasPermission()) {
            requestContactsPermission();
        }
        super.onCreate(savedInstanceState);
    }

    private boolean checkContactsPermission() {
        mHasPermission = PermissionUtils.checkPermission(getContext(), Manifest.permission.READ_CONTACTS);
        return mHasPermission;
    }

    private void requestContactsPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERM_CONTACTS_REQUEST_CODE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-requests each time the page becomes visible while permission is still missing, so a
        // denied user is asked again on every visit.
        if (isVisibleToUser && !hasPermission()) {
            requestContactsPermission();
        }
    }

    @Override
    protected void requestRefresh() {
        mFragmentInterface.requestRefresh(2);
    }

    @Override
    protected int getToolbarMenu() {
        return R.menu.animation_appcompat_dialog;
    }

    @Override
    public void onUpdateToolbar(SToolbar toolbar) {
        super.onUpdateToolbar(toolbar);
        // The listener is created and attached only on the first call; later calls with another
        // toolbar do not attach it.
        if (mMenuItemClickListener == null) {
            mMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int resId = item.getItemId();
                    if (resId == R.id.action_sort_fullname) {
                        setSort(true);
                    } else if (resId == R.id.action_sort_lastname) {
                        setSort(false);
                    }
                    // Consumes every menu item, including ids other than the two sort actions.
                    return true;
                }
            };
            toolbar.setOnMenuItemClickListener(mMenuItemClickListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorities_list_contacts, container, false);
        mContactsList = (ListView) view.findViewById(android.R.id.list);
        mEmptyTextView = (STextView) view.findViewById(R.id.emptyTextView);
        mSmartProgressBar = (SmartProgressBar) view.findViewById(R.id.smartProgressBar);
        mSmartProgressBar.setEmptyTextAndImageRes(R.string.anui_smartprogressbar_emptyContMessage, R.drawable.ni);
        mContactsList.setFastScrollEnabled(true);
        mContactsList.setFastScrollAlwaysVisible(true);
        mContactsList.setTag(2);

        mPermissionDeniedView = view.findViewById(R.id.permissionDeniedLayout);
        mPermissionDeniedView.findViewById(R.id.permissionDeniedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After "never ask again", requestPermissions would be denied at once without a
                // dialog, so the settings screen is opened instead and the flag lets onResume pick
                // up a grant made there.
                if (mIsNeverAskAgain) {
                    mPermissionProcessStarted = true;
                    PermissionUtils.openPermissionScreen(getContext(), true,
                            ResourceManager.getCoreString(getContext(), R.string.anui_permissions_contacts_toast_text));
                } else {
                    requestContactsPermission();
                }
            }
        });


        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final ContactListItem item = (ContactListItem) l.getItemAtPosition(position);
        // A single address goes straight to resolution, while several addresses first make the
        // user pick one.
        if (item.hasOnlyOneAddress()) {
            ensurePositionAndFinish(item);
        } else {
            showPickerDialog(item);
        }
    }

    @Override
    protected void updateItemLongClickPopup(FavoritesItem menuItem, SPopupMenu popup) {
        //nothing to add to the popup menu
    }

    /**
     * Does nothing if the activity is gone or finishing. Otherwise a non-cancelable indeterminate
     * dialog blocks input while getMapSel runs in doInBackground, and the item is handed to finish
     * only if hasValidPosition accepts the resolved position.
     */
    private void ensurePositionAndFinish(final ContactListItem item) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            AsyncTaskHelper.execute(new AsyncTask<Void, Void, MapSelection>() {

                private ProgressDialog d;

                @Override
                protected void onPreExecute() {
                    d = new ProgressDialog(getActivity());
                    d.setCancelable(false);
                    d.setIndeterminate(true);
                    d.setMessage(ResourceManager.getCoreString(getActivity(), R.string.anui_search_searching));
                    d.show();
                }

                @Override
                protected MapSelection doInBackground(Void... params) {
                    return item.getMapSel();
                }

                @Override
                protected void onPostExecute(MapSelection mapSel) {
                    d.dismiss();
                    // When the position is not valid, the dialog is still dismissed and the
                    // fragment stays open.
                    if (hasValidPosition(getView(), mapSel.getPosition())) {
                        mFragmentInterface.finish(item);
                    }
                }
            });
        }
    }

    /**
     * The steps run in order: save the preference, rebuild the headers, then sort with the
     * matching comparator. true sorts by full name and false by last name.
     */
    private void setSort(boolean sortByFullName) {
        ContactsAdapter adapter = (ContactsAdapter) getListAdapter();
        adapter.saveSortPreference(sortByFullName);
        adapter.recreateHeaders();
        adapter.sort(ContactListItem.getComparator(sortByFullName));
    }

    private void showPickerDialog(final ContactListItem item) {
        new CustomDialogFragment.Builder(getActivity())
                .title(R.string.anui_favorites_selectContact)
                .simpleListAdapter(item.getAddressDescriptions(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // which is the index into getAddressDescriptions; it must be set
                                // before ensurePositionAndFinish so getMapSel resolves the chosen
                                // address.
                                item.setRequestedAddress(which);
                                ensurePositionAndFinish(item);
                            }
                        })
                .build().showAllowingStateLoss("dialog_address_picker");
    }

    @Override
    public void onLoadingStarted() {
        mSmartProgressBar.start();
    }

    @Override
    public void onFirstNonEmptyTick() {
        mSmartProgressBar.stopAndCrossfadeWith(mContactsList);
    }

    @Override
    public void onLoadingFinished(boolean isEmpty) {
        InfinarioAnalyticsLogger.getInstance(getActivity()).track(
                "Favorites", new InfinarioAnalyticsLogger.AttributeProvider() {
                    @Override
                    public void fillAttributes(Map<String, Object> outValues) {
                        outValues.put("Screen ID", "Contacts");
                    }
                });
        // Filtering means a search view exists and its query is non-empty.
        boolean isFiltering = mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery());

        // An empty result under a filter shows only the plain empty text. An empty result without
        // a filter shows the progress bar's empty state. A non-empty result hides both.
        if (isEmpty) {
            if (isFiltering) {
                mEmptyTextView.setVisibility(View.VISIBLE);
                mSmartProgressBar.setVisibility(View.GONE);
            } else {
                mEmptyTextView.setVisibility(View.GONE);
                mSmartProgressBar.setVisibility(View.VISIBLE);
                mSmartProgressBar.showEmpty();
            }
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mSmartProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getFirstItemPosition(ListView listView) {
        // Moves one item past the base position when the list holds more children than that index
        // plus one. For example, base 2 with 4 children gives 3, while base 2 with 3 children
        // stays 2.
        int firstVisibleItem = super.getFirstItemPosition(listView);
        if (listView.getChildCount() > firstVisibleItem + 1) {
            firstVisibleItem++;
        }
        return firstVisibleItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a settings trip; the flag is cleared whether or not the permission was
        // granted.
        if (mPermissionProcessStarted) {
            if (checkContactsPermission()) {
                onPermissionRequestSuccessful();
            }

            mPermissionProcessStarted = false;
        }
    }

    private void onPermissionRequestSuccessful() {
        // Set directly because this is also reached from onRequestPermissionsResult, where nothing
        // has re-checked the permission.
        mHasPermission = true;
        requestRefresh();
        UiUtils.makeViewVisible(mPermissionDeniedView, false, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERM_CONTACTS_REQUEST_CODE:
                // An empty grantResults array, as from an interrupted request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission granted
                    onPermissionRequestSuccessful();
                } else {
                    // A false rationale right after a denial means the user chose not to be asked
                    // again.
                    mIsNeverAskAgain = !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                    // The view is null before onCreateView, so the denied state is shown only once
                    // the layout exists.
                    if (mPermissionDeniedView != null) {
                        mSmartProgressBar.stopAndCrossfadeWith(mPermissionDeniedView);
                        mSmartProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public boolean hasPermission() {
        // Returns the cached flag, not a fresh system check.
        return mHasPermission;
    }
}
