package com.brilabex.aura.monetization.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.squareup.picasso.Picasso;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.BrilabexMain;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.monetization.AbstractFeatureViewHolder;
import com.brilabex.aura.monetization.BasicMonetizationFeature;
import com.brilabex.aura.monetization.MonetizationScreen;
import com.brilabex.aura.monetization.MonetizationScreenButtonInterface;
import com.brilabex.aura.monetization.MonetizationScreenProduct;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.utils.PremiumUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The monetization screens the engine has loaded ("screens"), one page each: title, picture, the
 * features with what the offer adds, the purchase buttons and a link to all features. Without
 * screens it says the app is offline ("offline"), or, when loading failed ("fallback"), offers the
 * store. A product button opens its purchase in the store.
 */
public class MonetizationFragment extends AbstractScreenFragment implements BackPressedListener,
        MonetizationScreenButtonInterface, FragmentResultCallback {

    private String mSource;
    private String mCampaignId;
    private List<MonetizationScreen> mScreens;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mSource = arguments.getString("source");
        mCampaignId = arguments.getString("campaign_id");
        mScreens = arguments.getParcelableArrayList("screens");
        if (mScreens == null) {
            mScreens = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
        return inflater.inflate(R.layout.monetization_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.monetizationClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        final ViewPager pager = view.findViewById(R.id.monetizationPager);
        final View message = view.findViewById(R.id.monetizationMessage);
        if (!mScreens.isEmpty()) {
            message.setVisibility(View.GONE);
            pager.setAdapter(new ScreensAdapter());
            final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    track("screen shown", mScreens.get(position).getTrackingCode(), null);
                }
            };
            pager.addOnPageChangeListener(pageListener);
            pageListener.onPageSelected(0);
        } else {
            pager.setVisibility(View.GONE);
            showMessage(view, getArguments().getBoolean("offline", false));
        }
    }

    /**
     * Offline there is nothing to offer; when loading failed the store is offered instead.
     */
    private void showMessage(View view, boolean offline) {
        final Context context = view.getContext();
        final TextView text = view.findViewById(R.id.monetizationMessageText);
        final View storeButton = view.findViewById(R.id.monetizationStoreButton);
        if (offline) {
            text.setText(ResourceManager.getCoreString(context, R.string.anui_frw_error_offline));
            storeButton.setVisibility(View.GONE);
        } else {
            text.setText(ResourceManager.getCoreString(context, R.string.anui_monetization_fallback_text));
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    track("action taken", null, "store");
                    PremiumUtils.openStore(mSource);
                    performHomeAction();
                }
            });
        }
        track("screen shown", offline ? "offline" : "fallback", null);
    }

    @Override
    public void onProductSelected(MonetizationScreenProduct product, MonetizationScreenProduct.ScreenData screenData) {
        track("action taken", screenData.getScreenId(), product.getTrackingCode());
        final BrilabexMain main = BrilabexMain.getInstance();
        if (main != null) {
            main.OpenMyBrilabex(product.getProductId(), 1, screenData.getSource());
        }
        performHomeAction();
    }

    private void showAllFeatures(MonetizationScreen screen) {
        track("action taken", screen.getTrackingCode(), "all features");
        final Bundle data = new Bundle();
        data.putString("source", mSource);
        data.putString("title", screen.getTitle());
        data.putParcelableArrayList("items", new ArrayList<>(screen.getDetailFeatures()));
        data.putParcelableArrayList("buttons", new ArrayList<>(screen.getButtons()));
        Fragments.getBuilder(getActivity(), R.id.layer_top_overlay)
                .forClass(FeaturesListFragment.class)
                .withTag("monetization_features_fragment")
                .setData(data)
                .setCallback(this)
                .addToBackStack(true)
                .add();
    }

    private void close() {
        track("action taken", null, "close");
        performHomeAction();
    }

    @Override
    public boolean onBackPressed() {
        close();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
    }

    private void track(final String status, final String screenId, final String action) {
        InfinarioAnalyticsLogger.getInstance(getContext()).track("Monetization", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("status", status);
                attributes.put("source", mSource);
                if (screenId != null) {
                    attributes.put("screen id", screenId);
                }
                if (action != null) {
                    attributes.put("action", action);
                }
                if (mCampaignId != null) {
                    attributes.put("campaign id", mCampaignId);
                }
            }
        });
    }

    private class ScreensAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mScreens.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final MonetizationScreen screen = mScreens.get(position);
            final Context context = container.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View page = inflater.inflate(R.layout.monetization_screen_page, container, false);
            page.setBackgroundColor(screen.getColor());

            ((TextView) page.findViewById(com.brilabex.traffic.R.id.title)).setText(screen.getTitle());
            final ImageView image = page.findViewById(R.id.image);
            if (TextUtils.isEmpty(screen.getImageUrl())) {
                image.setVisibility(View.GONE);
            } else {
                Picasso.with(context).load(screen.getImageUrl()).into(image);
            }

            final LinearLayout features = page.findViewById(R.id.featuresList);
            for (BasicMonetizationFeature feature : screen.getFeatures()) {
                final View row = inflater.inflate(R.layout.item_monetization_basic_feature, features, false);
                new BasicFeatureViewHolder(row).updateContent(feature);
                features.addView(row);
            }

            final MonetizationScreenProduct.ScreenData screenData = new MonetizationScreenProduct.ScreenData(
                    screen.getTrackingCode(), mSource, false, screen.getButtons(), mCampaignId);
            MonetizationScreenProduct.create(MonetizationFragment.this, MonetizationFragment.this,
                    (ViewGroup) page.findViewById(R.id.buttonsWrapper), screenData);

            final TextView more = page.findViewById(R.id.monetizationMore);
            if (screen.getDetailFeatures().isEmpty() || TextUtils.isEmpty(screen.getMoreButtonTitle())) {
                more.setVisibility(View.GONE);
            } else {
                more.setText(screen.getMoreButtonTitle());
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAllFeatures(screen);
                    }
                });
            }

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A feature row: its title and whether the offer has it.
     */
    private static class BasicFeatureViewHolder extends AbstractFeatureViewHolder<BasicMonetizationFeature> {
        private ImageView mAvailability;

        BasicFeatureViewHolder(View parentView) {
            super(parentView);
        }

        @Override
        public void findViews(View parentView) {
            super.findViews(parentView);
            mAvailability = parentView.findViewById(com.brilabex.traffic.R.id.icon);
        }

        @Override
        public void updateContent(BasicMonetizationFeature feature) {
            mTitle.setText(feature.getTitle());
            mAvailability.setImageDrawable(UiUtils.getVectorDrawable(mAvailability.getContext(),
                    feature.isAvailable() ? R.drawable.ic_monetization_available : R.drawable.ic_monetization_not_available));
        }
    }
}
