/*
 * Wraps one point of interest found by a category search as a parcelable search result. The
 * constructor stores the caller's detail, category id and display strings, and converts the
 * category color from ABGR to ARGB. The getters expose these values to the result list. The map
 * selection and the item id are both derived from the detail's position, so a null detail makes
 * both fail. Parceling writes the six fields in a fixed order, and the private parcel constructor
 * reads them back in the same order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.SearchDetail;
import com.brilabex.aura.utils.CategoryIcons;

public class CategoryItemResult extends SearchResult {
    private final SearchDetail mDetail;
    private final int mCategoryId;
    private final int mCategoryColor;
    private final String mTitle;
    private final String mAddress;
    private final String mDistanceString;

    public CategoryItemResult(SearchDetail detail, int categoryId,
                              int categoryColor, String title, String address,
                              String distanceString) {
        mDetail = detail;
        mCategoryId = categoryId;
        // The color is converted once here, and the parcel stores the converted value, so the
        // parcel constructor must not convert it again.
        mCategoryColor = UiUtils.ABGRtoARGB(categoryColor);
        mTitle = title;
        mAddress = address;
        mDistanceString = distanceString;
    }

    @Override
    public CharSequence getTitle(int textHighlightColor) {
        // The highlight range runs from 0 to the title's length, so the entire title gets the
        // highlight color.
        return addHighlights(new HighlightedText(getTitle(), new int[]{0, getTitle().length()}), textHighlightColor);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDistanceString() {
        return mDistanceString;
    }

    @Override
    public SearchDetail getDetail() {
        return mDetail;
    }

    @Override
    public MapSelection getSelection() {
        LongPosition pos = mDetail.getPosition();
        return new MapSelection(pos.toNativeLong(), 0, 0L);
    }

    @Override
    public int getIcon() {
        return CategoryIcons.getCategoryIcon(mCategoryId);
    }

    @Override
    public long getItemId() {
        // Combines the selection hash and the category id with the usual 31 multiplier. For a
        // selection hash of 0 and category 5 this gives 31*8+0 = 248, then 31*248+5 = 7693.
        long result = 8;
        result = 31 * result + getSelection().hashCode();
        result = 31 * result + mCategoryId;
        return result;
    }

    @Override
    public int getColor() {
        return mCategoryColor;
    }

    @Override
    public int getCategoryId() {
        return mCategoryId;
    }

    @Override
    public int getSelType() {
        return 3;
    }

    @Override
    public String getTrackingType() {
        return "POI";
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mDetail, flags);
        dest.writeInt(this.mCategoryId);
        dest.writeInt(this.mCategoryColor);
        dest.writeString(this.mTitle);
        dest.writeString(this.mAddress);
        dest.writeString(this.mDistanceString);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the stored color is already
     * ARGB.
     */
    private CategoryItemResult(Parcel in) {
        this.mDetail = in.readParcelable(SearchDetail.class.getClassLoader());
        this.mCategoryId = in.readInt();
        this.mCategoryColor = in.readInt();
        this.mTitle = in.readString();
        this.mAddress = in.readString();
        this.mDistanceString = in.readString();
    }

    public static final Parcelable.Creator<CategoryItemResult> CREATOR = new Parcelable.Creator<CategoryItemResult>() {
        @Override
        public CategoryItemResult createFromParcel(Parcel source) {
            return new CategoryItemResult(source);
        }

        @Override
        public CategoryItemResult[] newArray(int size) {
            return new CategoryItemResult[size];
        }
    };
}
