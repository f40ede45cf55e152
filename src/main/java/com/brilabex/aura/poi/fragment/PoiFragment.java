package com.brilabex.aura.poi.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.poi.provider.BrilabexPoiProvider;
import com.brilabex.aura.poi.provider.PoiProvider;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.FTSFragmentFactory;
import com.brilabex.aura.search.model.data.PoiListItem;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.util.Locale;

/**
 * The places of one group (arguments "group_id", "title", "providers", "default_provider",
 * "position"): a page for each provider, the default one shown first. A place tapped opens its
 * detail.
 */
public class PoiFragment extends AbstractScreenFragment implements PoiPagerFragment.Callback {

    private PoiProvider[] mProviders;
    private Fragment[] mPages;
    private int mGroupId;
    private LongPosition mPosition;
    private String mTitle;
    private String mSelectedLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        mGroupId = arguments.getInt("group_id", 0);
        mTitle = arguments.getString("title");
        mPosition = arguments.getParcelable("position");
        if (mPosition == null || !mPosition.isValid()) {
            mPosition = PositionInfo.nativeGetLastValidPosition();
        }

        final Parcelable[] providers = arguments.getParcelableArray("providers");
        if (providers != null && providers.length > 0) {
            mProviders = new PoiProvider[providers.length];
            for (int i = 0; i < providers.length; i++) {
                mProviders[i] = (PoiProvider) providers[i];
            }
        } else {
            mProviders = new PoiProvider[]{new BrilabexPoiProvider()};
        }

        mPages = new Fragment[mProviders.length];
        for (int i = 0; i < mProviders.length; i++) {
            mPages[i] = Fragment.instantiate(getContext(), mProviders[i].getFragmentClass().getName());
        }

        mSelectedLanguage = SettingsManager.nativeGetSelectedLanguageIso();
        if (mSelectedLanguage == null) {
            mSelectedLanguage = Locale.getDefault().getLanguage();
        }
        // Called last: on a restore it creates the pages, whose searches read the group and
        // position at once.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.poiViewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
                return ResourceManager.getCoreString(getContext(), mProviders[position].getTitleRes());
            }
        });
        final TabLayout tabs = (TabLayout) view.findViewById(R.id.poiTabLayout);
        tabs.setupWithViewPager(viewPager);
        tabs.setVisibility(mPages.length > 1 ? View.VISIBLE : View.GONE);

        final int defaultProvider = getArguments().getInt("default_provider", 0);
        if (defaultProvider > 0 && defaultProvider < mPages.length) {
            viewPager.setCurrentItem(defaultProvider, false);
        }
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(mTitle);
    }

    int getPageCount() {
        return mPages.length;
    }

    @Override
    public String getSelectedLanguage() {
        return mSelectedLanguage;
    }

    @Override
    public LongPosition getPosition() {
        return mPosition;
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public void onPoiClicked(PoiListItem item) {
        final Bundle data = new Bundle();
        data.putString("title", item.getDisplayName());
        data.putParcelable("search_selection", item.getMapSel());
        data.putParcelable("place_info", new PlaceInfo(null, item.getPoiCategory(), item.getDisplayName(), null));
        data.putString("infinario_source", "nearby places");
        data.putString("infinario_category", "POI");

        Fragments.getBuilder(getActivity(), R.id.layer_overlay)
                .forClass(FTSFragmentFactory.getFTSResultFragment(false))
                .withTag("full_text_search_result")
                .setData(data)
                .setCallback(retrieveCallback(FragmentResultCallback.class, false))
                .addToBackStack(true)
                .replace();
    }
}
