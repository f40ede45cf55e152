package com.brilabex.aura.store.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an online store list as the engine gives it: a folder that opens another list, a
 * group header, a component (a map) or a group of components.
 */
public abstract class StoreEntry implements Parcelable {

    public enum EViewType {
        TYPE_FOLDER,
        TYPE_GROUP,
        TYPE_COMPONENT,
        TYPE_COMPONENT_GROUP
    }

    private final String mId;
    private final String mTitle;
    private final String mImage;
    private final int mPosition;
    String mISO;

    StoreEntry(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mImage = in.readString();
        mPosition = in.readInt();
        mISO = in.readString();
    }

    StoreEntry(String id, String name, String image, int position) {
        mId = id;
        mTitle = name;
        mImage = image;
        mPosition = position;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImage() {
        return mImage;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getISO() {
        return mISO;
    }

    public abstract EViewType getType();

    /**
     * The second line of the row; plain entries have none.
     */
    public String getSummary() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mImage);
        dest.writeInt(mPosition);
        dest.writeString(mISO);
    }
}
