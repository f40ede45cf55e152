/*
 * Represents a contact matched by search, holding its id, highlighted name, first description
 * line, position and distance text. The position arrives as a packed long and is wrapped in a
 * LongPosition, which getSelection turns back into a native long for the map selection. getDetail
 * builds a new SearchDetail from the name and description on each call. Parceling writes the five
 * fields in a fixed order, and the protected parcel constructor reads them back in the same order.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.data.PlaceInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.SearchDetail;

public class ContactResult extends SearchResult {

    private final long mId;
    private final HighlightedText mFullName;
    private final String mDescription;
    private final LongPosition mPosition;
    private final String mDistanceString;

    ContactResult(long id, HighlightedText fullName, String[] description, long position, String distanceString) {
        mId = id;
        mFullName = fullName;
        // Only the first description element is kept; an empty array throws here, so callers must
        // pass at least one entry.
        mDescription = description[0];
        mPosition = new LongPosition(position);
        mDistanceString = distanceString;
    }

    @Override
    public long getItemId() {
        return mId;
    }

    @Override
    public CharSequence getTitle(int textHighlightColor) {
        return addHighlights(mFullName, textHighlightColor);
    }

    @Override
    public String getTrackingTitle() {
        // Joins name and description with a comma only when both are non-empty. For example, name
        // "Ann" and description "Park St" give "Ann, Park St", while an empty name gives just
        // "Park St" with no separator.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mFullName.getText())) {
            sb.append(mFullName.getText());
        }
        if (!TextUtils.isEmpty(mDescription)) {
            sb.append(sb.length() > 0 ? ", " : "").append(mDescription);
        }
        return sb.toString();
    }

    @Override
    public int getSelType() {
        return 7;
    }

    @Override
    public String getAddress() {
        return mDescription;
    }

    @Override
    public MapSelection getSelection() {
        // Unlike the other results, this selection carries the contact id as its third argument.
        return new MapSelection(mPosition.toNativeLong(), 9, mId);
    }

    @Override
    public int getIcon() {
        return R.drawable.ko;
    }

    @Override
    public SearchDetail getDetail() {
        // A new detail object is built on every call; nothing is cached.
        PlaceInfo info = new PlaceInfo(null, 0, mFullName.getText(), mDescription);
        return new SearchDetail(mPosition, null, info);
    }

    @Override
    public String toString() {
        return mFullName.getText();
    }

    @Override
    public String getTrackingType() {
        return "contact";
    }

    @Override
    public String getDistanceString() {
        return mDistanceString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeParcelable(this.mFullName, flags);
        dest.writeString(this.mDescription);
        dest.writeParcelable(this.mPosition, flags);
        dest.writeString(this.mDistanceString);
    }

    protected ContactResult(Parcel in) {
        this.mId = in.readLong();
        this.mFullName = in.readParcelable(HighlightedText.class.getClassLoader());
        this.mDescription = in.readString();
        this.mPosition = in.readParcelable(LongPosition.class.getClassLoader());
        this.mDistanceString = in.readString();
    }

    public static final Parcelable.Creator<ContactResult> CREATOR = new Parcelable.Creator<ContactResult>() {
        @Override
        public ContactResult createFromParcel(Parcel source) {
            return new ContactResult(source);
        }

        @Override
        public ContactResult[] newArray(int size) {
            return new ContactResult[size];
        }
    };
}
