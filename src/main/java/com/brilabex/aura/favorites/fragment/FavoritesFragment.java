package com.brilabex.aura.favorites.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.favorites.pager.fragment.BookmarksFragment;
import com.brilabex.aura.favorites.pager.fragment.ContactsFragment;
import com.brilabex.aura.favorites.pager.fragment.PagerFavoritesFragment;
import com.brilabex.aura.favorites.pager.fragment.TripsFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.FavoritesItem;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * The favourites screen: pages of bookmarks, synced trips and contacts. The picked favourite goes
 * to the FavoritesFragmentResultCallback that opened the screen. The "page_index" argument picks
 * the page shown first; "opened_with_travel_tooltip" is reported with the trips page's state.
 */
public class FavoritesFragment extends AbstractScreenFragment implements FavoritesFragmentInterface {

    static final int PAGE_BOOKMARKS = 0;
    static final int PAGE_TRIPS = 1;
    static final int PAGE_CONTACTS = 2;

    private static final int[] PAGE_TITLES = {
            R.string.anui_favorites_bookmarks,
            R.string.anui_favorites_trips,
            R.string.anui_favorites_contacts
    };

    private final Fragment[] mPages = new Fragment[PAGE_TITLES.length];
    private ViewPager mViewPager;
    private int mStartPage;
    private boolean mOpenedWithTravelTooltip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mStartPage = arguments.getInt("page_index", PAGE_BOOKMARKS);
            mOpenedWithTravelTooltip = arguments.getBoolean("opened_with_travel_tooltip", false);
        }
        mPages[PAGE_BOOKMARKS] = BookmarksFragment.newInstance(this, mStartPage == PAGE_BOOKMARKS);
        mPages[PAGE_TRIPS] = TripsFragment.newInstance();
        mPages[PAGE_CONTACTS] = ContactsFragment.newInstance(this, mStartPage == PAGE_CONTACTS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (ViewPager) view.findViewById(R.id.favoritesViewPager);
        mViewPager.setOffscreenPageLimit(mPages.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages[position];
            }

            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ResourceManager.getCoreString(getContext(), PAGE_TITLES[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.favoritesTabLayout)).setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        mViewPager.setCurrentItem(mStartPage, false);
        // the pages' views come with the pager's first layout
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageShown(mViewPager.getCurrentItem());
            }
        });
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.anui_favorites_title);
    }

    /**
     * The toolbar takes the shown page's menu; a list page loads if it has not yet, the trips
     * page reports its state.
     */
    private void onPageShown(int position) {
        final Fragment page = mPages[position];
        if (page instanceof PagerFavoritesFragment) {
            final PagerFavoritesFragment favoritesPage = (PagerFavoritesFragment) page;
            if (mToolbar != null) {
                favoritesPage.onUpdateToolbar(mToolbar);
            }
            if (favoritesPage.getView() != null && favoritesPage.getListAdapter() != null
                    && favoritesPage.getListAdapter().isEmpty()) {
                favoritesPage.loadData();
            }
        } else {
            if (mToolbar != null) {
                mToolbar.getMenu().clear();
            }
            if (page instanceof TripsFragment) {
                ((TripsFragment) page).logFragmentState("Favorites", mOpenedWithTravelTooltip);
            }
        }
    }

    int getCurrentPage() {
        return mViewPager != null ? mViewPager.getCurrentItem() : mStartPage;
    }

    @Override
    public void requestRefresh(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < mPages.length && mPages[pageIndex] instanceof PagerFavoritesFragment) {
            ((PagerFavoritesFragment) mPages[pageIndex]).loadData();
        }
    }

    @Override
    public void finish(FavoritesItem item) {
        final FavoritesFragmentResultCallback callback = retrieveCallback(FavoritesFragmentResultCallback.class);
        Fragments.clearBackStack(getActivity(), "fragment_favorites_tag", true, 3);
        if (callback != null) {
            callback.onFavoritesFragmentResult(item);
        }
    }

    @Override
    public void onFirstFragmentCreated(PagerFavoritesFragment fragment) {
        final int position = getCurrentPage();
        if (mPages[position] == fragment) {
            onPageShown(position);
        }
    }
}
