/*
 * Head of a place sheet with an info line for opening hours and online details such as a fuel
 * price or a rating. initInternal inflates that line into the info container. The setters then
 * fill it and make it visible, and clearOnlineInfo hides and empties it again.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;

import java.util.Locale;

public class PoiDetailHeadWithButtonView extends BaseHeadWithButtonView {

    protected TextView mHeaderOpenHours;
    protected LinearLayout mHeaderOnlineInfoContent;
    protected LinearLayout mSheetInfoLayout;

    public PoiDetailHeadWithButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initInternal(Context context, AttributeSet attrs) {
        super.initInternal(context, attrs);
        mSheetInfoLayout = (LinearLayout) findViewById(R.id.bottomSheetInfoLayoutContainer);

        mInflater.inflate(R.layout.poi_detail_header_info, mSheetInfoLayout, true);
        mHeaderOpenHours = (TextView) mSheetInfoLayout.findViewById(R.id.poiBottomSheetHeaderOpenHours);
        mHeaderOnlineInfoContent = (LinearLayout) mSheetInfoLayout.findViewById(R.id.poiBottomSheetHeaderOnlineInfoContent);
    }

    /**
     * Each call shifts both peek heights by one text-line height without tracking state, so calls
     * must alternate. True lowers the heights and false raises them.
     */
    public void setPeekHeightsForOnlineInfo(boolean bOnlineInfoLineVisible) {
        if (bOnlineInfoLineVisible) {
            mPeekHeightPortrait -= mSheetTextViewHeight;
            mPeekHeightLandscape -= mSheetTextViewHeight;
        } else {
            mPeekHeightPortrait += mSheetTextViewHeight;
            mPeekHeightLandscape += mSheetTextViewHeight;
        }
    }

    public void setOpenHours(String headerString) {
        mHeaderOpenHours.setText(headerString);
        UiUtils.makeViewVisible(mHeaderOpenHours, true);
    }

    /**
     * The price row is inflated only when its value view is not found, so repeated calls update
     * the same row in place.
     */
    public void inflateFuelPrice(String priceString) {
        TextView rowPriceValue = (TextView) mHeaderOnlineInfoContent.findViewById(R.id.poiBottomSheetHeaderOnlineValue);
        if (rowPriceValue == null) {
            mInflater.inflate(R.layout.poi_detail_header_fuel_price, mHeaderOnlineInfoContent, true);
            rowPriceValue = (TextView) mHeaderOnlineInfoContent.findViewById(R.id.poiBottomSheetHeaderOnlineValue);
        }
        rowPriceValue.setText(priceString);
        UiUtils.makeViewVisible(mHeaderOnlineInfoContent, true);
    }

    public void inflateRating(float ratingNumeric) {
        // The value is halved before display. For example, 8.6 becomes 4.3 and shows as "4.3", and
        // Locale.US keeps a period as the decimal mark.
        ratingNumeric /= 2;
        String ratingString = String.format(Locale.US, "%.1f", ratingNumeric);
        mInflater.inflate(R.layout.poi_detail_header_rating, mHeaderOnlineInfoContent, true);
        TextView rowRatingValue = (TextView) mHeaderOnlineInfoContent.findViewById(R.id.poiBottomSheetHeaderOnlineValue);
        rowRatingValue.setText(ratingString);
        RatingBar ratingBar = (RatingBar) mHeaderOnlineInfoContent.findViewById(R.id.poiBottomSheetHeaderOnlineRatingBar);
        ratingBar.setRating(ratingNumeric);
        UiUtils.makeViewVisible(mHeaderOnlineInfoContent, true);
    }

    public void clearOnlineInfo() {
        UiUtils.makeViewVisible(mHeaderOpenHours, false, true);
        // Rows are removed, not just hidden, so the next fill starts from an empty container.
        mHeaderOnlineInfoContent.removeAllViews();
        UiUtils.makeViewVisible(mHeaderOnlineInfoContent, false, true);
    }
}
