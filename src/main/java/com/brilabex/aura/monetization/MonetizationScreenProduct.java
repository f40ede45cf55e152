package com.brilabex.aura.monetization;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

import java.util.List;

/**
 * One purchase button of a monetization screen: the store product it buys, its texts and the code
 * it is tracked by. A highlighted product is the screen's main offer.
 */
public class MonetizationScreenProduct implements Parcelable {
    private final String mProductId;
    private final String mTitle;
    private final String mSubtitle;
    private final String mTrackingCode;
    private final boolean mHighlighted;

    public MonetizationScreenProduct(String productId, String title, String subtitle, String trackingCode, boolean highlighted) {
        mProductId = productId;
        mTitle = title;
        mSubtitle = subtitle;
        mTrackingCode = trackingCode;
        mHighlighted = highlighted;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTrackingCode() {
        return mTrackingCode;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    /**
     * What a row of buttons belongs to: the screen's id, what opened it, whether it sits on the
     * full features list, its buttons and the campaign it came with.
     */
    public static class ScreenData {
        private final String mScreenId;
        private final String mSource;
        private final boolean mFeaturesList;
        private final List<MonetizationScreenProduct> mButtons;
        private final String mCampaignId;

        public ScreenData(String screenId, String source, boolean featuresList, List<MonetizationScreenProduct> buttons, String campaignId) {
            mScreenId = screenId;
            mSource = source;
            mFeaturesList = featuresList;
            mButtons = buttons;
            mCampaignId = campaignId;
        }

        public String getScreenId() {
            return mScreenId;
        }

        public String getSource() {
            return mSource;
        }

        public boolean isFeaturesList() {
            return mFeaturesList;
        }

        public List<MonetizationScreenProduct> getButtons() {
            return mButtons;
        }

        public String getCampaignId() {
            return mCampaignId;
        }
    }

    /**
     * Fills the wrapper with one button per product of the screen data; a tap goes to the callback
     * while the fragment is still added.
     */
    public static void create(final Fragment fragment, final MonetizationScreenButtonInterface callback, ViewGroup wrapper, final ScreenData screenData) {
        wrapper.removeAllViews();
        final List<MonetizationScreenProduct> buttons = screenData.getButtons();
        if (buttons == null) {
            return;
        }

        final Context context = wrapper.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        for (final MonetizationScreenProduct product : buttons) {
            final View button = inflater.inflate(product.isHighlighted() ? R.layout.monetization_product_button_highlighted
                    : R.layout.monetization_product_button, wrapper, false);
            ((TextView) button.findViewById(com.brilabex.traffic.R.id.title)).setText(product.getTitle());
            final TextView subtitle = button.findViewById(com.brilabex.traffic.R.id.text);
            if (TextUtils.isEmpty(product.getSubtitle())) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setText(product.getSubtitle());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.isAdded() && callback != null) {
                        callback.onProductSelected(product, screenData);
                    }
                }
            });
            wrapper.addView(button);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
        dest.writeString(mTrackingCode);
        dest.writeInt(mHighlighted ? 1 : 0);
    }

    private MonetizationScreenProduct(Parcel in) {
        mProductId = in.readString();
        mTitle = in.readString();
        mSubtitle = in.readString();
        mTrackingCode = in.readString();
        mHighlighted = in.readInt() != 0;
    }

    public static final Creator<MonetizationScreenProduct> CREATOR = new Creator<MonetizationScreenProduct>() {
        @Override
        public MonetizationScreenProduct createFromParcel(Parcel source) {
            return new MonetizationScreenProduct(source);
        }

        @Override
        public MonetizationScreenProduct[] newArray(int size) {
            return new MonetizationScreenProduct[size];
        }
    };
}
