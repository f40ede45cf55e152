/*
 * A Parcelable holder for one place: a sparse map of integer-keyed attributes, a category, a name
 * and an address. Only the address can change after construction. writeToParcel and readFromParcel
 * handle the four fields in the same fixed order, and that order must stay in step when fields are
 * added.
 */
package com.brilabex.aura.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class PlaceInfo implements Parcelable {

    /**
     * A shared placeholder. Its attribute map is null, so getAttribute returns null for every key.
     * Because it is one shared instance, calling setAddress on it affects every holder of EMPTY.
     */
    public static final PlaceInfo EMPTY = new PlaceInfo((SparseArray<Object>) null, 0, null, null);

    private SparseArray<Object> mAttributes;

    private int mCategory;
    private String mName;
    private String mAddress;

    public PlaceInfo(SparseArray<Object> attributes, int category, String name, String address) {
        mAttributes = attributes;
        mCategory = category;
        mName = name;
        mAddress = address;
    }

    public String getAttribute(int attr) {
        // Returns null when there is no map or the key is absent. A stored value that is not a
        // String throws ClassCastException.
        return mAttributes != null ? (String) mAttributes.get(attr) : null;
    }

    public int getCategory() {
        return mCategory;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel: attributes, category, name, address.
        dest.writeSparseArray(mAttributes);
        dest.writeInt(mCategory);
        dest.writeString(mName);
        dest.writeString(mAddress);
    }

    public static final Creator<PlaceInfo> CREATOR = new Creator<PlaceInfo>() {
        @Override
        public PlaceInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public PlaceInfo[] newArray(int size) {
            return new PlaceInfo[size];
        }
    };

    private static PlaceInfo readFromParcel(Parcel source) {
        // Fields are read back in exactly the order writeToParcel wrote them, and the result is a
        // new instance.
        SparseArray<Object> attributes = source.readSparseArray(Object.class.getClassLoader());
        int category = source.readInt();
        String name = source.readString();
        String address = source.readString();

        return new PlaceInfo(attributes, category, name, address);
    }
}
