/*
 * Turns one full-text search hit into a displayable, parcelable result built from nine highlighted
 * address and point-of-interest parts plus category ids and a color. The result id's type selects
 * the icon, color, tracking type and selection type, while the parts decide the title and address
 * text. Position and match details are fetched through FullTextSearch.getDetail on the first
 * getDetail call and cached in mDetail. getSelection relies on that cache, and the exact-title
 * path reads it only if it is already loaded. The parcel form writes every field except the
 * selection type, which the parcel constructor derives again from the id.
 */
package com.brilabex.aura.search.fts.data;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.FullTextSearch;
import com.brilabex.aura.search.fts.ResultId;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.utils.CategoryIcons;

public class FullTextResult extends SearchResult {

    private final ResultId mId;
    private final HighlightedText mCountry;
    private final HighlightedText mPostal;
    private final HighlightedText mCity;
    private final HighlightedText mStreet;
    private final HighlightedText mAddressPoint;
    private final HighlightedText mPostalAddress;
    private final HighlightedText mPoiCategoryGroup;
    private final HighlightedText mPoiCategory;
    private final HighlightedText mPoi;
    private final int mPoiCategoryId;
    private final int mPoiGroupId;
    private final int mPoiCategoryColor;
    /**
     * Not final because it starts null and is filled on the first getDetail call or restored from
     * a parcel.
     */
    private SearchDetail mDetail;
    private final boolean mShowCountry;
    private final String mDistanceString;

    /**
     * Derived from the id type rather than passed in, and not written to the parcel.
     */
    private int mSelType;

    FullTextResult(FullTextSearch search, ResultId result, HighlightedText[] parts, int categoryId, int categoryGroupId, int categoryColor, boolean regionalLevel, String distanceString) {
        mId = result;
        mShowCountry = regionalLevel;
        // The parts array must hold exactly nine entries in this order: country, postal, city,
        // street, address point, postal address, category group, category, point of interest. Any
        // other length throws.
        if (parts.length == 9) {
            mCountry = parts[0];
            mPostal = parts[1];
            mCity = parts[2];
            mStreet = parts[3];
            mAddressPoint = parts[4];
            mPostalAddress = parts[5];
            mPoiCategoryGroup = parts[6];
            mPoiCategory = parts[7];
            mPoi = parts[8];
        } else {
            throw new IllegalStateException("FTS result has more or less parts than expected, check if SearchData::Type in SearchDetail.h matches DataTypes");
        }
        mPoiCategoryId = categoryId;
        mPoiGroupId = categoryGroupId;

        // category group colors are already ARGB, all others come as ABGR
        if (mId.getType() == 6) {
            mPoiCategoryColor = categoryColor;
        } else {
            mPoiCategoryColor = UiUtils.ABGRtoARGB(categoryColor);
        }
        // Only type 8 gets selection type 3; every other type gets 0.
        if (mId.getType() == 8) {
            mSelType = 3;
        } else {
            mSelType = 0;
        }
        mDistanceString = distanceString;
    }

    @Override
    public int getSelType() {
        return mSelType;
    }

    @Override
    public SearchDetail getDetail() {
        if (mDetail == null) {
            // The detail is fetched once; if the search returns null, nothing is cached and the
            // next call asks again.
            mDetail = FullTextSearch.getDetail(mId);
            if (mDetail != null) {
                // The fetched detail's address is overwritten with this result's composed address,
                // so later readers see the same text as the list.
                mDetail.getPlaceInfo().setAddress(getAddress());
            }
        }
        return mDetail;
    }

    @Override
    public MapSelection getSelection() {
        SearchDetail detail = getDetail();
        MapSelection selection;
        // Without a detail, the selection points at an invalid position instead of returning null.
        if (detail == null) {
            selection = MapSelection.createSelectionFromPosition(LongPosition.Invalid);
        } else {
            LongPosition pos = detail.getPosition();
            selection = new MapSelection(pos.toNativeLong(), 0, 0L);
        }
        return selection;
    }

    @Override
    public int getIcon() {
        int icon;
        // Type 6 uses the category group icon, types 7 and 8 use the category icon, and any other
        // type gets a default drawable.
        switch(mId.getType()) {
            case 6:
                icon = CategoryIcons.getCategoryGroupIcon(mPoiGroupId);
                break;
            case 7:
            case 8:
                icon = CategoryIcons.getCategoryIcon(mPoiCategoryId);
                break;
            default:
                icon = R.drawable.ji;
                break;
        }
        return icon;
    }

    @Override
    public int getColor() {
        int color;
        // Only category types 6 to 8 use the stored category color; other types fall back to the
        // parent's color.
        switch(mId.getType()) {
            case 6:
            case 7:
            case 8:
                color = mPoiCategoryColor;
                break;
            default:
                color = super.getColor();
                break;
        }
        return color;
    }

    @Override
    public long getItemId() {
        // The item id is the result id's longHashCode and does not depend on the text parts.
        return getId().longHashCode();
    }

    @Override
    public CharSequence getTitle(int textHighlightColor) {
        return createTitle(textHighlightColor, false);
    }

    private CharSequence createTitle(int textHighlightColor, boolean isExactTitle) {
        // The title prefers the point of interest name, then the street with its house number,
        // then the city with its number. When all three are empty it falls back to the full joined
        // text.
        boolean containsStreet = !TextUtils.isEmpty(mStreet.getText());
        boolean containCity = !TextUtils.isEmpty(mCity.getText());
        CharSequence title;
        if (!TextUtils.isEmpty(mPoi.getText())) {
            title = addHighlights(mPoi, textHighlightColor);
        } else if (containsStreet) {
            title = appendNumber(mStreet, textHighlightColor, isExactTitle);
        } else if (containCity) {
            title = appendNumber(mCity, textHighlightColor, isExactTitle);
        } else {
            title = toCharSequence();
        }
        return title;
    }

    @Override
    public String getExactTitle() {
        // Passing 0 as the color and true for exact mode lets the house number be replaced by the
        // detail's matched name; toString then drops the spans.
        return createTitle(0, true).toString();
    }

    @Override
    public String getAddress() {
        // For a point of interest with street "Main", number "5" and city "Town" the result is
        // "Main 5, Town". Without a point of interest but with a street, only the city is used,
        // because the title already shows the street.
        boolean hasStreet = !TextUtils.isEmpty(mStreet.getText());
        boolean hasCity = !TextUtils.isEmpty(mCity.getText());
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mPoi.getText())) {
            if (hasStreet) {
                sb.append(appendNumber(mStreet, 0)).append(", ");
            }
            if (hasCity) {
                sb.append(mCity.getText());
            }
        } else if (hasStreet) {
            sb.append(mCity.getText());
        } else {
            // With neither a point of interest nor a street, a city hit returns the country alone
            // and anything else returns null. The country suffix below is skipped in both cases.
            return hasCity ? mCountry.getText() : null;
        }

        // On regional level the country is appended, giving for example "Main 5, Town, X". An
        // empty builder gets the country without a leading comma.
        if (mShowCountry) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(mCountry.getText());
        }
        return sb.toString();
    }

    @Override
    public String getTrackingType() {
        String type;
        switch(getId().getType()) {
            case 6:
            case 7:
            case 8:
                type = "POI";
                break;
            default:
                type = "address";
                break;
        }
        return type;
    }

    @Override
    public String getTrackingTitle() {
        // Joins the non-empty parts from point of interest down to country; for example "Cafe",
        // "Main" and "5" give "Cafe, Main, 5".
        StringBuilder sb = new StringBuilder(mPoi.getText());
        appendWithCommaIfNeeded(sb, mStreet.getText());
        appendWithCommaIfNeeded(sb, mAddressPoint.getText());
        appendWithCommaIfNeeded(sb, mCity.getText());
        appendWithCommaIfNeeded(sb, mPostal.getText());
        appendWithCommaIfNeeded(sb, mCountry.getText());
        return sb.toString();
    }

    @Override
    public String getIso() {
        return getId().getIsoString();
    }

    public ResultId getId() {
        return mId;
    }

    public String getCategory() {
        return mPoiCategory.getText();
    }

    @Override
    public int getCategoryId() {
        return mPoiCategoryId;
    }

    public String getCategoryGroup() {
        return mPoiCategoryGroup.getText();
    }

    public int getCategoryGroupId() {
        return mPoiGroupId;
    }

    public boolean isPoiCategoryGroup() {
        return mId.getType() == 6;
    }

    public boolean isPoiCategory() {
        return mId.getType() == 7;
    }

    public boolean isCategory() {
        return isPoiCategory() || isPoiCategoryGroup();
    }

    @Override
    public String getDistanceString() {
        return mDistanceString;
    }

    @Override
    public String toString() {
        return toCharSequence().toString();
    }

    private CharSequence toCharSequence() {
        String categoryText = mPoiCategory.getText();
        String categoryGroupText = mPoiCategoryGroup.getText();
        boolean hasCategory = !TextUtils.isEmpty(categoryText);
        // Builds the full comma-joined text from country down to point of interest, using the
        // category name when present and the category group name otherwise.
        StringBuilder sb = new StringBuilder(mCountry.getText());
        appendWithCommaIfNeeded(sb, mPostal.getText());
        appendWithCommaIfNeeded(sb, mCity.getText());
        appendWithCommaIfNeeded(sb, mStreet.getText());
        appendWithCommaIfNeeded(sb, mAddressPoint.getText());
        appendWithCommaIfNeeded(sb, mPostalAddress.getText());
        if (hasCategory) {
            appendWithCommaIfNeeded(sb, categoryText);
        } else {
            appendWithCommaIfNeeded(sb, categoryGroupText);
        }
        appendWithCommaIfNeeded(sb, mPoi.getText());

        String str = sb.toString();
        int index;
        int end;
        // The bold black span marks the first occurrence of the category or group text in the
        // joined string; an empty text yields an empty span at 0.
        if (hasCategory) {
            index = str.indexOf(categoryText);
            end = index + categoryText.length();
        } else {
            index = str.indexOf(categoryGroupText);
            end = index + categoryGroupText.length();
        }
        SpannableString result = new SpannableString(str);
        result.setSpan(new ForegroundColorSpan(Color.BLACK), index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        result.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return result;
    }

    private void appendWithCommaIfNeeded(StringBuilder sb, String element) {
        if (!TextUtils.isEmpty(element)) {
            // Empty or null elements are skipped, and the separator is added only after something
            // has been written.
            sb.append(sb.length() > 0 ? ", " : "").append(element);
        }
    }

    private CharSequence appendNumber(HighlightedText city, int textHighlightColor) {
        return appendNumber(city, textHighlightColor, false);
    }

    private CharSequence appendNumber(HighlightedText city, int textHighlightColor, boolean isExactTitle) {
        CharSequence result;
        if (!TextUtils.isEmpty(mAddressPoint.getText())) {
            HighlightedText exactTitle = mAddressPoint;
            // In exact mode the number is replaced by the matched name only when three conditions
            // hold: a detail is already cached, it was not an exact match, and its matched name is
            // non-empty. No highlights are applied to that replacement.
            if (isExactTitle && mDetail != null && !mDetail.isExactMatch() && !TextUtils.isEmpty(mDetail.getMatchedName())) {
                exactTitle = new HighlightedText(mDetail.getMatchedName(), new int[0]);
            }
            // Name and number are joined with a single space, and each keeps its own highlight
            // spans.
            result = TextUtils.concat(addHighlights(city, textHighlightColor), " ", addHighlights(exactTitle, textHighlightColor));
        } else {
            // Without a house number, only the highlighted street or city name is returned.
            result = addHighlights(city, textHighlightColor);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mId, flags);
        dest.writeParcelable(this.mCountry, flags);
        dest.writeParcelable(this.mPostal, flags);
        dest.writeParcelable(this.mCity, flags);
        dest.writeParcelable(this.mStreet, flags);
        dest.writeParcelable(this.mAddressPoint, flags);
        dest.writeParcelable(this.mPostalAddress, flags);
        dest.writeParcelable(this.mPoiCategoryGroup, flags);
        dest.writeParcelable(this.mPoiCategory, flags);
        dest.writeParcelable(this.mPoi, flags);
        dest.writeInt(this.mPoiCategoryId);
        dest.writeInt(this.mPoiGroupId);
        dest.writeInt(this.mPoiCategoryColor);
        // The cached detail is written too, so a restored result does not fetch it again unless it
        // was null.
        dest.writeParcelable(this.mDetail, flags);
        dest.writeInt(this.mShowCountry ? 1 : 0);
        dest.writeString(this.mDistanceString);
    }

    protected FullTextResult(Parcel in) {
        this.mId = in.readParcelable(ResultId.class.getClassLoader());
        this.mCountry = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mPostal = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mCity = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mStreet = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mAddressPoint = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mPostalAddress = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mPoiCategoryGroup = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mPoiCategory = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mPoi = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mPoiCategoryId = in.readInt();
        this.mPoiGroupId = in.readInt();
        this.mPoiCategoryColor = in.readInt();
        this.mDetail = in.readParcelable(SearchDetail.class.getClassLoader());
        // Booleans travel as ints: true is written as 1 and read back as any positive value.
        this.mShowCountry = in.readInt() > 0;
        this.mDistanceString = in.readString();
        // the selection type is not parcelled, derive it from the id as the main constructor does
        if (this.mId != null && this.mId.getType() == 8) {
            this.mSelType = 3;
        }
    }

    public static final Parcelable.Creator<FullTextResult> CREATOR = new Parcelable.Creator<FullTextResult>() {
        @Override
        public FullTextResult createFromParcel(Parcel source) {
            return new FullTextResult(source);
        }

        @Override
        public FullTextResult[] newArray(int size) {
            return new FullTextResult[size];
        }
    };
}
